/*
 * Lists a session's sponsors and opens the link of the one tapped. The list arrives as an intent
 * extra built by start(). After view binding, setupUi sets the header and an ArrayAdapter whose
 * rows show each sponsor's toString(). A row click looks up the sponsor at that position in the
 * same list.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import au.com.ellaro.R;
import au.com.ellaro.domain.SessionSponsor;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.ui.views.HeaderLinearLayout;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;
import com.googlecode.androidannotations.annotations.ViewById;

import java.util.ArrayList;
import java.util.List;

@EActivity(R.layout.activity_list)
public class SessionSponsorListActivity extends ReedActivity {

	@ViewById(R.id.list_headerlayout)
	protected HeaderLinearLayout headerLayout;
	
	@Extra(EXTRA_SPONSORS)
	protected List<SessionSponsor> sponsors;
	
	@ViewById(R.id.list_listview)
	protected ListView listView;

	@AfterViews
	protected void setupUi() {
		headerLayout.setText(R.string.sponsors);
		// The adapter wraps the sponsors list itself, so row positions match list indexes when a
		// click is resolved.
		ArrayAdapter<SessionSponsor> adapter = new ArrayAdapter<>(
				this, android.R.layout.simple_list_item_1,
				sponsors);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				sponsorSelected(sponsors.get(position));
			}
		});
	}
	
	/**
	 * Delegates to the same link launcher that SessionActivity uses for a single sponsor.
	 */
	protected void sponsorSelected(SessionSponsor sponsor) {
		ReedService.launchActivityForUri(sponsor.getLinkUrl(), this);
	}
	
	private static final String EXTRA_SPONSORS = "EXTRA_SPONSORS";
	
	public static Intent start(List<SessionSponsor> sponsors, Context context) {
		Intent i = new Intent(context, SessionSponsorListActivity_.class);
		// Copied into an ArrayList, which is Serializable, so the intent can carry it; later
		// changes to the caller's list do not reach the intent.
		i.putExtra(EXTRA_SPONSORS, new ArrayList<>(sponsors));
		return i;
	}
}
