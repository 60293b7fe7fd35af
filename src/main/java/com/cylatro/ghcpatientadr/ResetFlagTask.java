package com.cylatro.ghcpatientadr;

import java.util.TimerTask;

class ResetFlagTask extends TimerTask
{
	final MainActivity activity;
	
	ResetFlagTask( MainActivity activity )
	{
		this.activity = activity;
	}
	
	@Override
	public void run()
	{
		MainActivity.exitPending = false;
	}
}
