/*
 * Carries a contact's label, number and type; listeners open type 1 as an entry and dial the rest.
 */
package com.dranelio.launcher.free.widget;

class ContactItem
{
	ContactItem(SearchPage searchPage)
	{
		this.page = searchPage;
	}

	final SearchPage page;
	String label;
	String number;
	int type;
}
