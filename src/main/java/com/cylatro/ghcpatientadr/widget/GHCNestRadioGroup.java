/*
 * Gives radio-group behaviour to compound buttons that may sit inside nested layouts of a
 * horizontal LinearLayout. When a direct child is added, an internal hierarchy listener finds the
 * first compound button in that child's subtree, gives it an id if it has none, and attaches one
 * shared relay listener. The relay unchecks the previously recorded button and records the new id.
 * check, clearCheck, addView and the relay all end in setCheckedId, which stores the id and
 * notifies the callback, while ignoreCheckChange keeps the group's own setChecked calls from
 * re-entering the relay.
 */
package com.cylatro.ghcpatientadr.widget;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

/**
 * 自定义嵌套RadioGroup；
 */
public class GHCNestRadioGroup extends LinearLayout {
	/**
	 * -1 means nothing is checked; it is also the id that check and clearCheck use to clear the
	 * group.
	 */
	private int checkedId = -1;
	private CompoundButton.OnCheckedChangeListener checkedChangeListener;
	private OnCheckedChangeCallback checkedCallback;
	private HierarchyChangeDelegate hierarchyDelegate;
	/**
	 * Guards the shared check listener while this class itself checks or unchecks buttons, so those
	 * programmatic changes do not re-enter the relay.
	 */
	private boolean ignoreCheckChange = false;
	
	public GHCNestRadioGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize();
	}

	public GHCNestRadioGroup(Context context) {
		super(context);
		initialize();
	}
	
	private void initialize(){
		checkedId = -1;
		setOrientation(HORIZONTAL);
		checkedChangeListener = new CheckedChangeRelay();
		hierarchyDelegate = new HierarchyChangeDelegate();
		// Registered on super so the public override below cannot replace it; an outside listener
		// is chained through the delegate instead.
		super.setOnHierarchyChangeListener(hierarchyDelegate);
	}
	
    @Override
    public void setOnHierarchyChangeListener(OnHierarchyChangeListener listener) {
        // The delegate forwards both add and remove events to this listener after its own
        // handling.
        hierarchyDelegate.externalListener = listener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // A child added already checked during inflation sets checkedId in addView; here that
        // button is checked again with the relay muted, and the callback fires with that id.
        if(checkedId != -1){
        	ignoreCheckChange = true;
        	setChildChecked(checkedId, true);
        	ignoreCheckChange = false;
        	setCheckedId(checkedId);
        }
    }

    /**
     * Depth-first search: the view itself if it is a compound button, else the first one found in
     * child order; only this one button per direct child is managed.
     */
    private static CompoundButton findFirstCompoundButton(View view){
    	if(view instanceof CompoundButton){
    		return (CompoundButton) view;
    	}
    	if(view instanceof ViewGroup){
    		ViewGroup vg = (ViewGroup) view;
    		for(int i = 0, c = vg.getChildCount(); i < c; i++){
    			CompoundButton cb = findFirstCompoundButton(vg.getChildAt(i));
    			if(cb != null){
    				return cb;
    			}
    		}
    	}
    	return null;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // Runs before super.addView, so a child that arrives already checked takes over the
        // checked id before the hierarchy delegate attaches the relay to its button.
        CompoundButton button = findFirstCompoundButton(child);
        if (button != null) {
            if (button.isChecked()) {
                ignoreCheckChange = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                ignoreCheckChange = false;
                setCheckedId(button.getId());
            }
        }
        super.addView(child, index, params);
    }
    
	public void check(int id) {
		// Re-checking the current id does nothing; check(-1) is not short-circuited, so clearing
		// an empty group still reports -1 to the callback.
		if (id != -1 && (id == checkedId)) {
			return;
		}

		// Muted so the setChecked calls below do not reach the relay, and the callback fires once;
		// e.g. with 5 checked, check(7) unchecks 5, checks 7 and reports 7.
		ignoreCheckChange = true;
		if (checkedId != -1) {
			setChildChecked(checkedId, false);
		}

		if (id != -1) {
			setChildChecked(id, true);
		}
		ignoreCheckChange = false;

		setCheckedId(id);
	}

	private void setCheckedId(int id){
		checkedId = id;
		if(checkedCallback != null){
			checkedCallback.onCheckedChanged(this, checkedId);
		}
	}
	
	private void setChildChecked(int id, boolean checked){
		// findViewById searches this group's whole subtree, so a button nested in a child layout
		// is found; an id matching no compound button is ignored.
		View view = this.findViewById(id);
		if(view != null && (view instanceof CompoundButton)){
			((CompoundButton) view).setChecked(checked);
		}
	}
	
	public int getCheckedRadioButtonId() {
        return checkedId;
    }

	public void clearCheck() {
        check(-1);
    }

	public void setOnCheckedChangeListener(OnCheckedChangeCallback callback) {
		this.checkedCallback = callback;
	}
    
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new GHCNestRadioGroup.LayoutParams(getContext(), attrs);
	}
	
    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof GHCNestRadioGroup.LayoutParams;
    }
    
    @Override
    protected LinearLayout.LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    private class CheckedChangeRelay implements CompoundButton.OnCheckedChangeListener {
        @Override
        public void onCheckedChanged(CompoundButton button, boolean isChecked) {
            // Reached for changes not made by this class; isChecked is not consulted, so the
            // button that changed always becomes the recorded id.
            if (!ignoreCheckChange) {
                ignoreCheckChange = true;
                if (checkedId != -1) {
                    setChildChecked(checkedId, false);
                }
                ignoreCheckChange = false;
                int id = button.getId();
                setCheckedId(id);
            }
        }
    }
    
    private class HierarchyChangeDelegate implements OnHierarchyChangeListener{
    	private OnHierarchyChangeListener externalListener;
    	
    	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
		@Override
		public void onChildViewAdded(View parent, View child) {
    		// Only direct children are wired; views added deeper inside a child do not pass
    		// through here.
    		if(parent == GHCNestRadioGroup.this){
    			CompoundButton button = findFirstCompoundButton(child);
    			if(button != null){
    				// A button needs a distinct id for check and setChildChecked to find it;
    				// generateViewId exists from API 17, so older devices leave NO_ID in place.
    				if(button.getId() == View.NO_ID && Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
    					button.setId(View.generateViewId());
    				}
    				button.setOnCheckedChangeListener(checkedChangeListener);
    			}
    		}
    		if (externalListener != null) {
    			externalListener.onChildViewAdded(parent, child);
    		}
		}

		@Override
		public void onChildViewRemoved(View parent, View child) {
			if(parent == GHCNestRadioGroup.this){
    			CompoundButton button = findFirstCompoundButton(child);
    			if(button != null){
    				// Detaching the relay keeps a removed button from changing the group's checked
    				// id.
    				button.setOnCheckedChangeListener(null);
    			}
    		}
    		if (externalListener != null) {
    			externalListener.onChildViewRemoved(parent, child);
    		}
		}
    }
    
    public interface OnCheckedChangeCallback{
    	public void onCheckedChanged(GHCNestRadioGroup group, int checkedId);
    }
    
	public static class LayoutParams extends LinearLayout.LayoutParams {
		public LayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}

		public LayoutParams(int w, int h) {
			super(w, h);
		}

		public LayoutParams(int w, int h, float initWeight) {
			super(w, h, initWeight);
		}

		public LayoutParams(ViewGroup.LayoutParams p) {
			super(p);
		}

		public LayoutParams(MarginLayoutParams source) {
			super(source);
		}

		@Override
		protected void setBaseAttributes(TypedArray a,
                                         int widthAttr, int heightAttr) {
			// A missing layout_width or layout_height falls back to WRAP_CONTENT instead of being
			// read from the attributes.
			if (a.hasValue(widthAttr)) {
				width = a.getLayoutDimension(widthAttr, "layout_width");
			} else {
				width = WRAP_CONTENT;
			}

			if (a.hasValue(heightAttr)) {
				height = a.getLayoutDimension(heightAttr, "layout_height");
			} else {
				height = WRAP_CONTENT;
			}
		}
	}
}
