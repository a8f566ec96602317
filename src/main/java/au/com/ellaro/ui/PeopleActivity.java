/*
 * Lists the people of the app's event edition, or a list of people supplied by the caller, through
 * the shared listing activity, and opens a person's profile on tap. loadObjects chooses the
 * source, stores it in the inherited list field and calls displayObjects. The other overrides
 * supply the row view, bind a person to it and give the header name for each person.
 */
package au.com.ellaro.ui;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import au.com.ellaro.domain.Person;
import au.com.ellaro.domain.PersonList;
import au.com.ellaro.services.ReedService;
import au.com.ellaro.ui.views.ListItemPersonView;
import au.com.ellaro.ui.views.ListItemPersonView_;

import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.Extra;

import java.util.ArrayList;
import java.util.List;

@EActivity(resName = "activity_list_sticky_header")
public class PeopleActivity extends AbstrctListingActivity<Person> {

    private static final String EXTRA_PERSON_LIST = "EXTRA_PERSON_LIST";

    @Extra(EXTRA_PERSON_LIST)
    protected List<Person> extraDisplayList;

    @Override
    void loadObjects() {
        try {
            // A list passed in the intent takes priority; the service is queried only when no
            // extra was supplied.
            if (extraDisplayList != null) {
                list = new PersonList(extraDisplayList);
            } else {
                list = ReedService.getAllPeopleForEventEdition(ReedService.getAppEventEditionId(this), this);
            }
            displayObjects();
        } catch (Exception e) {
            // Any failure, including one from the service, is reported as a network error and does
            // not propagate.
            displayNetworkError(e);
        }
    }

    @Override
    public String headerNameForObject(Person object) {
        // Returns the last name as the header name for the person.
        return object.getLastName();
    }

    @Override
    public ViewGroup createRowView() {
        return ListItemPersonView_.build(this);
    }

    @Override
    public void configureRowViewWithObject(View rowView, Person object) {
        ((ListItemPersonView) rowView).setPerson(object);
    }

    @Override
    public void handleTapOnObject(Person object) {
        startActivity(PersonProfileActivity.start(this, object));
    }

    public static Intent start(Context context) {
        return new Intent(context, PeopleActivity_.class);
    }

    public static Intent start(Context context, List<Person> toDisplay) {
        Intent intent = new Intent(context, PeopleActivity_.class);
        // The list is copied into an ArrayList because putExtra needs a Serializable value and
        // List itself is not. A null toDisplay throws in the ArrayList copy constructor.
        intent.putExtra(PeopleActivity.EXTRA_PERSON_LIST, new ArrayList<Person>(toDisplay));
        return intent;
    }

    @Override
    protected String getTrackingName() {
        return "people";
    }
}
