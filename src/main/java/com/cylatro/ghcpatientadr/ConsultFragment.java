package com.cylatro.ghcpatientadr;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.cylatro.ghcpatientadr.activity.ChatActivity;
import com.cylatro.ghcpatientadr.activity.ChatHistoryActivity;
import com.cylatro.ghcpatientadr.activity.LoginActivity;
import com.cylatro.ghcpatientadr.adapter.ConsultAdapter;
import com.cylatro.ghcpatientadr.base.BaseFragment;
import com.cylatro.ghcpatientadr.bean.ChatContent;
import com.cylatro.ghcpatientadr.bean.ChatConversation;
import com.cylatro.ghcpatientadr.bean.ChatMsg;
import com.cylatro.ghcpatientadr.bean.UserInfo;
import com.cylatro.ghcpatientadr.dao.ChatDAO;
import com.cylatro.ghcpatientadr.dao.ChatMessageDao;
import com.cylatro.ghcpatientadr.utils.UiHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * <pre>
 * Main consultation screen listing the chat conversations with doctors
 * </pre>
 */
public class ConsultFragment extends BaseFragment implements View.OnClickListener {

    private Button searchButton;
    private ListView listView;
    private RelativeLayout toolbar;
    private Dialog deleteDialog; // dialog for deleting a conversation

    private UserInfo currentUser;
    private String consumerId;
    private List<ChatConversation> conversations = new ArrayList<ChatConversation>(); // conversation list
    private ConsultAdapter adapter;
    private int selectedPosition = -1; // long-pressed item
    private UnreadCountObserver unreadObserver;
    private boolean visible; // whether the page is in front

    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container,
                              Bundle savedInstanceState ) {
        View view = inflater.inflate( R.layout.fragment_consult, container, false );
        toolbar = (RelativeLayout) view.findViewById( R.id.toolbars );
        toolbar = UiHelper.getToolbars( activity, toolbar, new ConsultToolbarCallback( this ) );
        initViews( view );
        return view;
    }

    @Override
    public void onViewCreated( View view, Bundle savedInstanceState ) {
        super.onViewCreated( view, savedInstanceState );
    }

    @Override
    public void onResume() {
        super.onResume();
        registerActions();
        visible = true;
    }

    @Override
    public void onPause() {
        super.onPause();
        visible = false;
    }

    @Override
    public void onStop() {
        super.onStop();
        saveConversations( consumerId, conversations );
    }

    private void registerActions() {
        currentUser = PatientApplication.getCurrentUser();
        if ( currentUser != null ) {
            consumerId = currentUser.getConsumerId();
            conversations = queryConversations( consumerId );
            bindAdapter();
        } else
            Toast.makeText( activity, "\u8bf7\u5148\u767b\u5f55\uff01", Toast.LENGTH_SHORT ).show();
    }

    /**
     * Binds the adapter
     */
    private void bindAdapter() {
        if ( adapter != null ) {
            adapter = null;
            System.gc();
        }
        adapter = new ConsultAdapter( activity, conversations );
        if ( unreadObserver == null ) unreadObserver = new UnreadCountObserver();
        adapter.registerDataSetObserver( unreadObserver );
        listView.setAdapter( adapter );
        adapter.notifyDataSetChanged();
    }

    private void initViews( View view ) {
        listView = (ListView) view.findViewById( R.id.consult_fragment_listview );
        listView.setOnItemClickListener( new ConversationClickListener() );
        listView.setOnItemLongClickListener( new ConversationLongClickListener() );
        addSearchHeader();
    }

    private void buildReceiverFilter() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction( AppConstants.ACTION_CHAT_BROADCAST );
        intentFilter.addAction( AppConstants.ACTION_LOGIN_USER );
    }

    private List<ChatConversation> queryConversations( String consumerId ) {
        conversations = ChatDAO.getInstance( activity ).queryAllConversation( consumerId,
          conversations );
        return conversations;
    }

    private void addSearchHeader() {
        View header = LayoutInflater.from( activity ).inflate( R.layout.item_consult_search, null );
        listView.addHeaderView( header );
        searchButton = (Button) header.findViewById( R.id.search_edittext );
        searchButton.setOnClickListener( this );
    }

    @Override
    public void onClick( View v ) {
        if ( v != null )
            switch ( v.getId() ) {
                case R.id.search_edittext: // search
                    Intent intent = PatientApplication.getCurrentUser() == null ? new Intent(
                      activity, LoginActivity.class ) : new Intent( activity,
                      ChatHistoryActivity.class );
                    startActivity( intent );
                    break;
                case R.id.btn_dialog_con_del: // delete conversation
                    deleteDialog.dismiss();
                    if ( selectedPosition != -1 ) {
                        deleteConversation( selectedPosition );
                        conversations.remove( selectedPosition );
                        adapter.notifyDataSetChanged();
                    }
                    break;
            }
    }

    /**
     * Deletes a conversation from the database
     */
    private void deleteConversation( int position ) {
        if ( consumerId != null ) {
            ChatConversation chatCon = conversations.get( position );
            ChatDAO.getInstance( activity ).delConByAssisId( consumerId, chatCon.getAssistantId() );
        }
    }

    /**
     * Creates the delete dialog
     */
    private Dialog createDeleteDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        View view = LayoutInflater.from( activity ).inflate( R.layout.dialog_consult_del, null );
        view.findViewById( R.id.btn_dialog_con_del ).setOnClickListener( this );
        builder.setView( view );
        builder.setCancelable( true );
        return builder.create();
    }

    /**
     * Handles chat, login and logout broadcasts
     */
    @Override
    protected void onBroadcastReceived( Context context, Intent intent ) {
        if ( intent != null ) {
            String action = intent.getAction();
            if ( AppConstants.ACTION_CHAT_BROADCAST.equals( action ) ) {
                ChatContent chatContent = (ChatContent) intent
                  .getSerializableExtra( AppConstants.EXTRA_BROADCAST_CHAT_CONTENT );
                List<ChatConversation> incomeConversations = chatContent.getContent();
                boolean isNew;
                for ( ChatConversation income : incomeConversations ) {
                    isNew = true;
                    // merge into an existing conversation with the same assistant
                    for ( int i = 0; i < conversations.size(); i++ ) {
                        if ( !isNew ) break;
                        ChatConversation local = conversations.get( i );
                        if ( local.getAssistantId().equals( income.getAssistantId() ) ) {
                            List<ChatMsg> chatMsgs = income.getMsgList();
                            local.getMsgList().addAll( chatMsgs );
                            saveMessages( chatMsgs, local.getAssistantId() );
                            if ( visible ) {
                                int unReadCount = chatMsgs.size();
                                local.setNoReadMsgCount( local.getNoReadMsgCount() + unReadCount );
                                // persist the unread count
                                updateUnreadCount( consumerId, local.getAssistantId(), local.getNoReadMsgCount() );
                            }
                            chatMsgs.clear();
                            isNew = false;
                        }
                    }
                    if ( isNew ) conversations.add( income );
                    Log.d( "chatConList size", "" + conversations.size() );
                    System.gc();
                }
                adapter.notifyDataSetChanged();
            } else if ( AppConstants.ACTION_LOGIN_USER.equals( action ) ) { // user logged in
                registerActions();
                adapter.notifyDataSetChanged();
            } else if ( AppConstants.ACTION_USER_LOGOUT.equals( action ) ) { // user logged out
                conversations.clear();
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Stores chat messages
     */
    private void saveMessages( List<ChatMsg> list, String assistantId ) {
        currentUser = PatientApplication.getCurrentUser();
        if ( currentUser != null ) {
            String consumerId = currentUser.getConsumerId();
            ChatMessageDao.getInstance( activity ).saveChatMsg( consumerId, assistantId, list );
        }
    }

    /**
     * Updates the unread count in the database
     */
    private void updateUnreadCount( String consumerId, String assistantId, int unReadCount ) {
        if ( consumerId == null || "".equals( consumerId ) || assistantId == null
          || "".equals( assistantId ) ) return;
        ChatDAO.getInstance( activity ).updateConNoRead( consumerId, assistantId, unReadCount );
    }

    /**
     * Stores all conversations in the database
     */
    private void saveConversations( String consumerId, List<ChatConversation> conversations ) {
        if ( consumerId == null || conversations == null || conversations.size() == 0 ) return;
        ChatDAO.getInstance( activity ).addAllConversation( consumerId, conversations );
    }

    /**
     * Conversation long-press handler
     */
    private class ConversationLongClickListener implements AdapterView.OnItemLongClickListener {

        @Override
        public boolean onItemLongClick( AdapterView<?> parent, View view, int position, long id ) {
            selectedPosition = position - 1;// the header takes position 0
            if ( deleteDialog == null ) deleteDialog = createDeleteDialog();
            deleteDialog.show();
            return true;
        }
    }

    /**
     * Conversation click handler
     */
    private class ConversationClickListener implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
            ChatConversation chatCon = conversations.get( position - 1 );
            chatCon.setNoReadMsgCount( 0 );
            updateUnreadCount( consumerId, chatCon.getAssistantId(), 0 );
            adapter.notifyDataSetChanged();
            Intent intent = new Intent( activity, ChatActivity.class );
            intent.putExtra( AppConstants.EXTRA_JUMP_FROM, AppConstants.JUMP_FROM_CONVERSATION );
            intent.putExtra( AppConstants.EXTRA_CHAT_CONVERSATION, chatCon );
            intent.putExtra( AppConstants.EXTRA_SEARCH_POSITION, chatCon.getIsSearchedPos() );
            startActivity( intent );
        }
    }

    /**
     * Broadcasts the total unread count when the data changes
     */
    private class UnreadCountObserver extends DataSetObserver {

        @Override
        public void onChanged() {
            super.onChanged();
            if ( visible ) { // only while the page is in front
                int total = 0;
                for ( ChatConversation chatConversation : conversations )
                    total += chatConversation.getNoReadMsgCount();
                Intent intent = new Intent( AppConstants.ACTION_NO_READ_SUM );
                intent.putExtra( AppConstants.EXTRA_NO_READ_SUM, total );
                activity.sendBroadcast( intent );
            }
        }
    }

}
