/*
 * Shows an activity feed that loads page by page as the user scrolls and can be reloaded by
 * pulling down. A plain ArrayAdapter draws each ActivityItem, wrapped in an EndlessAdapter whose
 * background step fetches the next page through ReedService and whose UI step appends it. The feed
 * is narrowed by exhibitorID, sessionID or appUserID, checked in that order and read at every page
 * fetch. The host activity must implement PullToRefreshActivity, since setupUi casts it to get the
 * shared attacher. Tapping a row starts ActivityActivity for that item.
 */
package au.com.ellaro.ui.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import au.com.ellaro.R;
import au.com.ellaro.domain.ActivityItem;
import au.com.ellaro.domain.ActivityList;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.ui.ActivityActivity;
import au.com.ellaro.ui.ReedActivity;

import com.actionbarsherlock.app.SherlockFragment;
import com.commonsware.cwac.endless.EndlessAdapter;
import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.squareup.picasso.Picasso;

import uk.co.senab.actionbarpulltorefresh.extras.actionbarsherlock.PullToRefreshAttacher;
import uk.co.senab.actionbarpulltorefresh.library.PullToRefreshAttacher.OnRefreshListener;

@EFragment(resName = "fragment_activity")
public class ActivityFragment extends SherlockFragment {
    @ViewById(resName = "activity_list")
    protected ListView listView;
    private EndlessActivityAdapter endlessAdapter;
    private ActivityAdapter adapter;
    @ViewById(resName = "activity_empty")
    protected TextView emptyText;
    /**
     * Filter fields where null means unset; a value set after the list first shows only affects
     * later pages, or every page after a refresh.
     */
    private Integer sessionID;
    private Integer exhibitorID;
    private PullToRefreshAttacher attacher;
    private String appUserID;

    @AfterViews
    protected void setupUi() {
        adapter = new ActivityAdapter(getActivity());
        endlessAdapter = new EndlessActivityAdapter(getActivity(), adapter);
        listView.setAdapter(endlessAdapter);
        listView.setEmptyView(emptyText);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long id) {
                // The position is resolved through the endless adapter, which is the one installed
                // on the list, so it matches the tapped row.
                ActivityFragment.this.activitySelected((ActivityItem) endlessAdapter.getItem(position));
            }
        });

        initAttacher(((PullToRefreshActivity) getActivity()).getAtacher());
    }

    private void initAttacher(PullToRefreshAttacher newAttacher) {
        this.attacher = newAttacher;
        attacher.addRefreshableView(listView, new OnRefreshListener() {
            @Override
            public void onRefreshStarted(View view) {
                // Dropping loadedList makes the next fetch start again at page 0, and clearing the
                // wrapped adapter empties the rows before restartAppending lets fetching resume.
                // The attacher is told the refresh is complete at once, while the new pages arrive
                // behind the loading placeholder.
                endlessAdapter.loadedList = null;
                adapter.clear();
                endlessAdapter.restartAppending();
                attacher.setRefreshComplete();
            }
        });
    }

    public Integer getSessionID() {
        return sessionID;
    }

    public void setSessionID(Integer sessionID) {
        this.sessionID = sessionID;
    }

    public Integer getExhibitorID() {
        return exhibitorID;
    }

    public void setExhibitorID(Integer exhibitorID) {
        this.exhibitorID = exhibitorID;
    }
    public void setUserID(String appUserID) {
        this.appUserID = appUserID;
    }

    private void activitySelected(ActivityItem item) {
        startActivity(ActivityActivity.start(getActivity(), item));
    }

    private class ActivityAdapter extends ArrayAdapter<ActivityItem> {
        public ActivityAdapter(Context context) {
            super(context, android.R.layout.simple_list_item_1);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewGroup toReturn;
            if (convertView == null) {
                // this will prevent null layout parameters
                toReturn = (ViewGroup) getActivity().getLayoutInflater().inflate(R.layout.list_item_activity, listView, false);
            } else {
                toReturn = (ViewGroup) convertView;
            }
            ActivityItem item = getItem(position);

            ImageView profileImage = (ImageView) toReturn.findViewById(R.id.item_activity_profile_image);
            TextView name = (TextView) toReturn.findViewById(R.id.item_activity_name);
            TextView company = (TextView) toReturn.findViewById(R.id.item_activity_company);
            TextView session = (TextView) toReturn.findViewById(R.id.item_activity_session);
            TextView time = (TextView) toReturn.findViewById(R.id.item_activity_time);
            TextView message = (TextView) toReturn.findViewById(R.id.item_activity_message);
            TextView viewMedia = (TextView) toReturn.findViewById(R.id.item_activity_view_media);

            // A non-empty profile URL is loaded with the people icon shown until it arrives;
            // otherwise the icon itself is loaded, so a reused row does not keep another person's
            // picture.
            String url = item.getProfileImageUrl();
            if (url != null && !url.isEmpty()) {
                Picasso.with(getContext()).load(url).placeholder(R.drawable.dashboard_icon_people)
                        .into(profileImage);
            } else {
                Picasso.with(getContext()).load(R.drawable.dashboard_icon_people)
                        .into(profileImage);
            }

            name.setText(item.getName());
            time.setText(item.getFormatedDate(getActivity()));
            message.setText(item.getMessage());

            //image
            String imageUrl = item.getMessageImageUrl();
            if (imageUrl != null && !imageUrl.isEmpty()) {
                // The row only toggles the view-media label from the message image URL; it does
                // not load that image.
                viewMedia.setVisibility(View.VISIBLE);
            } else {
                viewMedia.setVisibility(View.GONE);
            }

            //company
            if (item.getExhibitorId() != -1) {
                // Any exhibitor id other than -1 counts as an exhibitor link and shows the stand
                // text; -1 hides the company line.
                company.setVisibility(View.VISIBLE);
                company.setText(item.getExhibitorStand());
            } else {
                company.setVisibility(View.GONE);
            }

            //session
            if (item.getSessionId() != -1) {
                // A session id of -1 hides the session line; any other id shows the session name.
                session.setVisibility(View.VISIBLE);
                session.setText(item.getSessionName());
            } else {
                session.setVisibility(View.GONE);
            }
            return toReturn;
        }
    }

    private class EndlessActivityAdapter extends EndlessAdapter {
        /**
         * The last page fetched: it carries the items waiting to be appended and the next page
         * index, and null means start from page 0.
         */
        private ActivityList loadedList;

        public EndlessActivityAdapter(Context context, ActivityAdapter wrapped) {
            super(context, wrapped, R.layout.list_loading_placeholder);
        }

        @Override
        protected void appendCachedData() {
            // Runs on the UI thread after cacheInBackground and copies the fetched page into the
            // wrapped adapter; when the fetch failed loadedList is null and nothing is added.
            if (loadedList != null) {
                ActivityAdapter adapter = (ActivityAdapter) getWrappedAdapter();
                for (ActivityItem item : loadedList.getList()) {
                    adapter.add(item);
                }
                adapter.notifyDataSetChanged();
            }
        }

        @Override
        protected boolean cacheInBackground() throws Exception {
            try {
                EventEditionId eventId = ReedService.getAppEventEditionId(getActivity());
                // The first call fetches page 0; if that page reports 1 as its next index, the
                // following call fetches page 1. The returned hasMorePages decides whether the
                // endless adapter keeps its loading row and asks again.
                int loadPage = 0;
                if (loadedList != null) {
                    loadPage = loadedList.getNextPageIndex();
                }
                // exhibitorID wins over sessionID, which wins over appUserID; with none set the
                // whole event's feed is fetched.
                if (exhibitorID != null) {
                    loadedList = ReedService.getPagedExhibitorActivityItems(loadPage, eventId.getEventEditionId(), exhibitorID,
                            getActivity());
                } else if (sessionID != null) {
                    loadedList = ReedService.getPagedSessionActivityItems(loadPage, eventId.getEventEditionId(), sessionID,
                            getActivity());
                } else if (appUserID != null) {
                    loadedList = ReedService.getPagedPersonActivityItems(loadPage, eventId.getEventEditionId(), appUserID,
                            getActivity());
                } else {
                    loadedList = ReedService.getPagedActivityItems(loadPage, eventId.getEventEditionId(), getActivity());
                }
                return loadedList.hasMorePages();
            } catch (Exception e) {
                // On failure loadedList is cleared so appendCachedData adds nothing, and returning
                // false stops appending until a pull-to-refresh restarts it.
                loadedList = null;
                ((ReedActivity) getActivity()).displayNetworkError(e, false);
            }
            return false;
        }
    }

    /**
     * The host activity must implement this; it supplies the attacher that setupUi registers the
     * list with.
     */
    public static interface PullToRefreshActivity {
        PullToRefreshAttacher getAtacher();
    }
}
