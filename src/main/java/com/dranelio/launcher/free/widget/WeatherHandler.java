/*
 * Handler the weather widget hands to WeatherManager. Message 4, the widget's refreshWhat, makes
 * the widget reread and redraw its weather; other codes are ignored.
 */
package com.dranelio.launcher.free.widget;

import android.os.Handler;
import android.os.Message;

class WeatherHandler extends Handler{
	final WeatherWidget owner;
	 WeatherHandler(WeatherWidget widget){
		  owner = widget;
	 }
	 @Override
	 public void handleMessage(Message msg) {
         super.handleMessage(msg);
         switch (msg.what) {
      	 case 4:
      	    { 
      		owner.updateWeather();     	    
      	    }
      	    break; 	    
      	 default:
      		break;
        }
}
}
