package com.dranelio.launcher.free.widget;

/**
 * name() of each constant is passed to reportMenuClick after a click, so renaming a constant changes
 * that value.
 */
enum MenuAction {

	app_detail, change_name, using_time,
	weather_forcast,
	set_alarm,
	add_calender_event, calender_event_list,
	send_sms, sms_list,
	contact_record,//call phone with some phone number
	set_default_launcher, google_play, contacter,
	set_default_app, set_hide_app,
	focus_us, praise_us, set_theme, feedback
}
