package com.cylatro.ghcpatientadr;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.cylatro.ghcpatientadr.activity.ActActivity;
import com.cylatro.ghcpatientadr.bean.HomeCycle;
import com.cylatro.ghcpatientadr.base.BaseFragment;
import com.cylatro.ghcpatientadr.utils.ImageLoaderUtils;
import com.cylatro.ghcpatientadr.utils.StringHelper;

/**
 * Shows a home cycle image that opens its topic page when tapped.
 */
public class HomeCycleFragment extends BaseFragment implements View.OnClickListener{
	private Bundle bundle;
	private ImageView imageView;
	private HomeCycle homeCycle;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		bundle = getArguments() ;
		homeCycle = (HomeCycle) bundle.getSerializable("homeCycle") ;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View mainView = inflater.inflate(R.layout.fragment_actitity, container,false);
		imageView = (ImageView) mainView.findViewById(R.id.imageView_activity) ;
		ImageLoaderUtils.setImagefromUrlForCenterCrop(activity, homeCycle.getImageUrl(), imageView) ;
		imageView.setOnClickListener(this);
		return mainView;
	}

	@Override
	public void onClick(View v) {
		if(!StringHelper.isEmpty(homeCycle.getTopicUrl())){
			Intent intentAct= new Intent(activity, ActActivity.class) ;
			intentAct.putExtra("loadURL", homeCycle.getTopicUrl()) ;
			startActivity(intentAct) ;
		}
	}

}
