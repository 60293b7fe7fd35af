package com.cylatro.ghcpatientadr;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.cylatro.ghcpatientadr.utils.UiHelper;

class ConsultToolbarCallback implements UiHelper.ToolbarCallback
{
	final ConsultFragment fragment;
	
	ConsultToolbarCallback( ConsultFragment fragment )
	{
		this.fragment = fragment;
	}

	@Override
	public void leftImageView(ImageView imageView) {
		imageView.setVisibility( View.GONE );
	}

	@Override
	public void centerTextView(TextView textView) {
		textView.setText( "\u54a8\u8be2" );
	}

	@Override
	public void rightImageView(ImageView imageView) {
		imageView.setVisibility( View.GONE );
	}
	
}
