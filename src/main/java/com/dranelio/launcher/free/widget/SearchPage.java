/*
 * Builds the search panel from a layout, keeps it hidden until open is called, and rebuilds four
 * result lists each time the box's text changes. afterTextChanged empties the lists, adds the row
 * for the text itself at once, then starts one worker thread each for apps, contacts and media.
 * Results come back as messages to handler (SearchContactsRunnable sends msgSearchContacts with
 * its merged list), and showApps, showContacts and showMedia refill the matching list. The static
 * find helpers run the content queries and know nothing of the views.
 */
package com.dranelio.launcher.free.widget;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Handler;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dranelio.launcher.free.Launcher;
import com.dranelio.launcher.free.R;
import com.dranelio.launcher.free.data.AppDataManager;
import com.dranelio.launcher.free.data.LauncherItem;
import com.google.android.gms.ads.d;
import com.google.android.gms.ads.k;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The search page: the box lists the installed apps and built-in items whose names contain its text, the contacts
 * (type 1: open the contact, type 2: call the number) and the media files that match, and a row
 * that opens the text itself. Each kind is searched on its own thread; SearchHandler shows the
 * results. It opens over the home screen, and a swipe left closes it.
 */
public class SearchPage extends FrameLayout implements TextWatcher {
    /**
     * The what codes of the messages sent to handler by the workers and the clear button.
     */
    final int msgSearchContacts = 1;
    final int msgSearchApps = 2;
    final int msgSearchMedia = 3;
    final int msgClearText = 4;
    final Context launcher;
    final Handler handler;
    final TextView searchInput;
    final ViewGroup appList;
    final ViewGroup contactList;
    final ViewGroup mediaList;
    final ViewGroup entryList;
    final k bannerAd;
    private float downX;

    public SearchPage(Context launcher) {
        super(launcher);
        this.launcher = launcher;
        // Inflated into this view itself, so the ids below are found among its own children.
        LayoutInflater.from(launcher).inflate(R.layout.search_page, this);
        setBackgroundResource(R.color.search_bar_bg);
        handler = new SearchHandler(this);
        searchInput = (TextView) findViewById(R.id.search_text);
        searchInput.addTextChangedListener(this);
        appList = (ViewGroup) findViewById(R.id.search_apps);
        contactList = (ViewGroup) findViewById(R.id.search_contacts);
        mediaList = (ViewGroup) findViewById(R.id.search_media);
        entryList = (ViewGroup) findViewById(R.id.search_entries);
        findViewById(R.id.search_clear).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                handler.sendEmptyMessage(msgClearText);
            }
        });
        bannerAd = new k(launcher);
        bannerAd.a(new SearchBannerAdListener(this));
        bannerAd.a(new d());
        findViewById(R.id.search_ad).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                bannerAd.a();
            }
        });
        // Starts hidden; open shows it and puts the focus in the box.
        setVisibility(GONE);
    }

    public void open() {
        setVisibility(VISIBLE);
        searchInput.requestFocus();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Touches are only watched, never taken: a release more than a quarter width left of the
        // down point hides the page, and every event still goes on to the children.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            downX = ev.getX();
        } else if (ev.getAction() == MotionEvent.ACTION_UP && downX - ev.getX() > getWidth() / 4f) {
            setVisibility(GONE);
        }
        return super.dispatchTouchEvent(ev);
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    public void afterTextChanged(Editable s) {
        // Trimmed, so text of only spaces empties the lists and starts no search.
        String query = s.toString().trim();
        appList.removeAllViews();
        contactList.removeAllViews();
        mediaList.removeAllViews();
        entryList.removeAllViews();
        if (query.length() == 0) {
            return;
        }
        // The open-text row is built here at once; only the three searches wait on threads.
        AppItem entry = new AppItem(this);
        entry.label = query;
        addRow(entryList, getContext().getString(R.string.search_open_entry, query), entry, new ItemClickListener(this));
        // Each change of the text starts three new threads; earlier ones keep running.
        new Thread(new SearchAppsRunnable(this, query)).start();
        new Thread(new SearchContactsRunnable(this, query)).start();
        new Thread(new SearchMediaRunnable(this, query)).start();
    }

    ArrayList searchApps(String query) {
        return findApps(launcher, query);
    }

    /** Type 1: contacts to open; type 2: phone numbers to call. */
    ArrayList searchContacts(Context context, int type, String query) {
        // Called from a worker thread; builds one ContactItem per {name, entry} row, marked with
        // the type the row was found for.
        ArrayList<ContactItem> items = new ArrayList<ContactItem>();
        for (String[] row : findContacts(context, type, query)) {
            ContactItem item = new ContactItem(this);
            item.label = row[0];
            item.number = row[1];
            item.type = type;
            items.add(item);
        }
        return items;
    }

    ArrayList searchMedia(String query) {
        ArrayList<MediaItem> items = new ArrayList<MediaItem>();
        for (String[] row : findMedia(getContext(), query)) {
            MediaItem item = new MediaItem(this);
            item.title = row[0];
            item.path = row[1];
            item.mimeType = row[2];
            items.add(item);
        }
        return items;
    }

    /**
     * The list is emptied first, so each result set replaces the last rather than adding to it.
     */
    void showContacts(ArrayList items) {
        contactList.removeAllViews();
        if (searchInput.length() == 0) {
            return; // cleared while searching
        }
        for (Object o : items) {
            ContactItem item = (ContactItem) o;
            addRow(contactList, item.label, item, new CallOrOpenClickListener(this));
        }
    }

    void showApps(ArrayList items) {
        appList.removeAllViews();
        if (searchInput.length() == 0) {
            return; // cleared while searching
        }
        for (Object o : items) {
            LauncherItem item = (LauncherItem) o;
            // addRow returns the title view, which takes the app's icon bitmap on its left.
            addRow(appList, item.title, item, new AppClickListener(this)).setCompoundDrawablesWithIntrinsicBounds(
                    new BitmapDrawable(getResources(), item.icon), null, null, null);
        }
    }

    /** A row opens the file; its button shares it. */
    void showMedia(ArrayList items) {
        mediaList.removeAllViews();
        if (searchInput.length() == 0) {
            return; // cleared while searching
        }
        for (Object o : items) {
            MediaItem item = (MediaItem) o;
            // A second item for the same file with shareOnly set is the button's tag, so the one
            // listener class tells the row's open from the button's share by the tag alone.
            MediaItem share = new MediaItem(this);
            share.path = item.path;
            share.mimeType = item.mimeType;
            share.shareOnly = 1;
            // The action button is looked up from the parent of the title view that addRow
            // returns.
            View button = ((View) addRow(mediaList, item.title, item, new SearchResultClickListener(this)).getParent()).findViewById(R.id.row_action);
            button.setVisibility(View.VISIBLE);
            button.setTag(share);
            button.setOnClickListener(new SearchResultClickListener(this));
        }
    }

    void openEntry(String entry) {
        openEntry(getContext(), entry);
    }

    /** Opens what the text names: an address with a scheme is viewed, other text searched for. */
    static void openEntry(Context context, String entry) {
        // Text with a scheme, such as tel:5551234, is viewed; plain words such as pizza have none
        // and go to a web search.
        Uri uri = Uri.parse(entry);
        Intent intent = uri.getScheme() != null ? new Intent(Intent.ACTION_VIEW, uri)
                : new Intent(Intent.ACTION_WEB_SEARCH).putExtra(SearchManager.QUERY, entry);
        // Lets the start work from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            // No app for the intent, or any other failure to start, ends in a short toast instead
            // of a crash.
            context.startActivity(intent);
        } catch (Exception e) {
            Toast.makeText(context, "failed", Toast.LENGTH_SHORT).show();
        }
    }

    static TextView addRow(ViewGroup list, String title, Object tag, View.OnClickListener listener) {
        // Inflated against list to get its layout params, but attached only by the addView below.
        View row = LayoutInflater.from(list.getContext()).inflate(R.layout.search_row, list, false);
        TextView text = (TextView) row.findViewById(R.id.row_title);
        text.setText(title);
        // The tag carries the result item to the shared click listeners.
        row.setTag(tag);
        row.setOnClickListener(listener);
        list.addView(row);
        return text;
    }

    /**
     * The installed apps, then the home screen's built-in items that LauncherItem.launchItem opens
     * (all but boost and the web market), whose names contain the query, ignoring case.
     */
    static ArrayList<LauncherItem> findApps(Context launcher, String query) {
        ArrayList<LauncherItem> found = new ArrayList<LauncherItem>();
        String q = query.toLowerCase(Locale.getDefault());
        // Built-in items are appended to this list before filtering, so in the result they come
        // after the installed apps.
        ArrayList<LauncherItem> items = AppDataManager.getInstance().getAllApps();
        // launcher must be a Launcher, or this cast throws.
        for (LauncherItem item : ((Launcher) launcher).getItems()) {
            if (item.isFixed && item.itemType != LauncherItem.typeBoost && item.itemType != LauncherItem.typeMarket) {
                items.add(item);
            }
        }
        for (LauncherItem item : items) {
            // Both sides are lowercased with the default locale; items with no title never match.
            if (item.title != null && item.title.toLowerCase(Locale.getDefault()).contains(q)) {
                found.add(item);
            }
        }
        return found;
    }

    /**
     * {name, entry} of the contacts whose names contain the query: type 1 gives up to three
     * contacts with their address, type 2 up to two phone numbers (matched by name or number).
     */
    static ArrayList<String[]> findContacts(Context context, int type, String query) {
        if (type == 1) {
            ArrayList<String[]> rows = find(context, ContactsContract.Contacts.CONTENT_URI,
                    new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY},
                    ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?", query, 3);
            for (String[] row : rows) {
                // row[1] holds the _ID up to here; it becomes the contact's lookup URI, built from
                // that ID and the lookup key in row[2].
                row[1] = ContactsContract.Contacts.getLookupUri(Long.parseLong(row[1]), row[2]).toString();
            }
            return rows;
        }
        // Any type other than 1 gets phone rows; ?1 binds the one argument to both conditions, so
        // a name or a number containing the text matches.
        return find(context, ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " LIKE ?1 OR " + ContactsContract.CommonDataKinds.Phone.NUMBER + " LIKE ?1",
                query, 2);
    }

    /** {title, path, MIME type} of up to five media files (not folders) whose titles contain the query. */
    static ArrayList<String[]> findMedia(Context context, String query) {
        // Queries the files table of the external volume, which lists any kind of file rather than
        // one media type.
        return find(context, MediaStore.Files.getContentUri("external"),
                new String[]{MediaStore.MediaColumns.TITLE, MediaStore.MediaColumns.DATA, MediaStore.MediaColumns.MIME_TYPE},
                MediaStore.MediaColumns.TITLE + " LIKE ? AND " + MediaStore.MediaColumns.MIME_TYPE + " IS NOT NULL", query, 5);
    }

    /** Up to max rows; none when the provider is missing or refuses. */
    static ArrayList<String[]> find(Context context, Uri uri, String[] columns, String selection, String query, int max) {
        ArrayList<String[]> rows = new ArrayList<String[]>();
        Cursor cursor = null;
        try {
            // The query is wrapped in % for a contains match, so a % or _ typed in the box also
            // acts as a LIKE wildcard.
            cursor = context.getContentResolver().query(uri, columns, selection, new String[]{"%" + query + "%"}, null);
            // Stops at max rows even if the cursor has more; a null cursor gives an empty list.
            while (cursor != null && rows.size() < max && cursor.moveToNext()) {
                String[] row = new String[columns.length];
                for (int i = 0; i < columns.length; i++) {
                    // Cursor column i is columns[i], because the projection keeps the given order.
                    row[i] = cursor.getString(i);
                }
                rows.add(row);
            }
        } catch (RuntimeException e) {
            // no such provider, or no permission to read it
        } finally {
            // Closed whether the loop ran out, reached max or threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        // Rows read before an exception are still returned.
        return rows;
    }
}
