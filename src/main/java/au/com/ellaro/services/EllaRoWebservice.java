/*
 * Declares the backend's remote operations as one Java interface, where each call sends an HTTP
 * POST whose body is the method argument. The Rest annotation sets the root URL and the
 * converters, and each Post value is appended to that root to form the endpoint. Responses are
 * decoded into the declared return type, and void methods drop the response. The interface is
 * package-private, so only code in this package can depend on it, and EllaRoWebservice_ implements
 * every method.
 */
package au.com.ellaro.services;

import au.com.ellaro.domain.ActivityListWrapper;
import au.com.ellaro.domain.ActivityPage;
import au.com.ellaro.domain.CommentModel;
import au.com.ellaro.domain.CompanyProductsPage;
import au.com.ellaro.domain.DevicePushNotificationRegistration;
import au.com.ellaro.domain.EventEditionDescriptionWrapper;
import au.com.ellaro.domain.EventEditionId;
import au.com.ellaro.domain.EventId;
import au.com.ellaro.domain.EventWrapper;
import au.com.ellaro.domain.ExhibitorActivityPage;
import au.com.ellaro.domain.ExhibitorsList;
import au.com.ellaro.domain.PersonActivityCount;
import au.com.ellaro.domain.PersonActivityPage;
import au.com.ellaro.domain.PersonList;
import au.com.ellaro.domain.ProductListWrapper;
import au.com.ellaro.domain.PushNotificationList;
import au.com.ellaro.domain.SentNotifications;
import au.com.ellaro.domain.SessionActivityPage;
import au.com.ellaro.domain.SessionList;
import au.com.ellaro.domain.WebserviceResult;

import com.googlecode.androidannotations.annotations.rest.Post;
import com.googlecode.androidannotations.annotations.rest.Rest;

import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;

/**
 * Converters are listed in the order Gson, byte array, string, and the implementation adds them in
 * that same order.
 */
@Rest(rootUrl = "https://events-backend.example/ajaxmanager/ajaxmanager.aspx", converters = {
		GsonHttpMessageConverter.class, ByteArrayHttpMessageConverter.class, StringHttpMessageConverter.class })
interface EllaRoWebservice {

	@Post("/AddPushNotificationDeviceByType")
	WebserviceResult addPushNotificationDevice(DevicePushNotificationRegistration register);

	// With a void return, the PostActivity response is not read, so a caller learns of a failure
	// only through an exception.
	@Post("/PostActivity")
	void addPost(CommentModel comment);

	@Post("/AddProfile")
	void addProfile(MyProfileHolder profileHolder);
	
	@Post("/GetPagedProductsForCompanyWithIdAndEventEdition")
	ProductListWrapper getPagedProducts(CompanyProductsPage companyProductsPage);

	@Post("/GetEventModel")
	EventWrapper getEventForEventId(EventId eventId);

	@Post("/GetAllPeopleForEventEdition")
	PersonList getAllPeopleForEventEdition(EventEditionId eventEditionId);

	// Takes the same PersonActivityPage as getActivityForPerson but returns only a count, not a
	// list.
	@Post("/NumberOfActivityPostsMadeByUser")
	PersonActivityCount getNumberOfActivityPostsMadeByUser(PersonActivityPage personActivityPage); 

	@Post("/GetActivityForExhibitor")
	ActivityListWrapper getPagedExhibitorActivityItems(ExhibitorActivityPage activityPage);

	@Post("/GetEventEdition")
	EventEditionDescriptionWrapper getEventEdition(EventId eventId);

	@Post("/GetActivityForSession")
	ActivityListWrapper getPagedSessionActivityItems(SessionActivityPage sessionActivityPage);
	
	// The method name leaves out the ByType that ends its path.
	@Post("/GetSentNotificationsForEventIdByType")
	PushNotificationList getSentNotificationsForEventId(SentNotifications sentNotifications);

	@Post("/GetSessionsForEventId")
	SessionList getSessionsForEventId(EventId eventId);

	// The path is GetExhibitors, while the method name repeats the Get.
	@Post("/GetExhibitors")
	ExhibitorsList getGetExhibitors(EventEditionId eventEditionId);

	@Post("/GetActivityForPerson")
	ActivityListWrapper getActivityForPerson(PersonActivityPage personActivityPage);

	@Post("/GetActivityItems")
	ActivityListWrapper getPagedActivityItems(ActivityPage activityPage);
}
