/*
 * Calls the backend over HTTP with a Spring RestTemplate, one POST per interface method. The
 * constructor builds the template and the root URL once. Each method then wraps its argument in an
 * HttpEntity with empty headers, appends its own endpoint path to rootUrl and sends the entity
 * through exchange. Methods with a result type have the response body converted to that class and
 * return it, while addPost and addProfile pass no response type and return nothing. The two fields
 * are set only in the constructor, so every call shares one template and one URL.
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

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.converter.ByteArrayHttpMessageConverter;
import org.springframework.http.converter.StringHttpMessageConverter;
import org.springframework.http.converter.json.GsonHttpMessageConverter;
import org.springframework.web.client.RestTemplate;

/**
 * Each endpoint path here matches the Post value of the same method on the interface, so a path
 * changed in one place must be changed in the other.
 */
public class EllaRoWebservice_ implements EllaRoWebservice {

	/**
	 * Holds no trailing slash, and each path starts with a slash, so concat gives the chosen host
	 * followed by /ajaxmanager/ajaxmanager.aspx/GetEventModel for getEventForEventId.
	 */
	private String rootUrl;
	private RestTemplate restTemplate;
	
	/**
	 * Reads the ellaro.server property only here, so a later change has no effect on an existing
	 * instance. The value should be scheme and host alone: a value X gives
	 * X/ajaxmanager/ajaxmanager.aspx.
	 */
	public EllaRoWebservice_() {
		// The default constructor already registers its own converters, so the three added below
		// come after them. When writing a body or reading a response, the template uses the first
		// converter in list order that accepts the class and media type.
		restTemplate = new RestTemplate();
		restTemplate.getMessageConverters().add(new GsonHttpMessageConverter());
		restTemplate.getMessageConverters().add(new ByteArrayHttpMessageConverter());
		restTemplate.getMessageConverters().add(new StringHttpMessageConverter());
		// Must stay in step with the rootUrl in the Rest annotation on the interface; the
		// ellaro.server setting points it at another host.
		rootUrl = System.getProperty("ellaro.server", "https://events-backend.example") + "/ajaxmanager/ajaxmanager.aspx";
	}

	@Override
	public WebserviceResult addPushNotificationDevice(DevicePushNotificationRegistration register) {
		// A new, empty HttpHeaders on each call sets no content type, so the converter that writes
		// the body picks it.
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<DevicePushNotificationRegistration> requestEntity = new HttpEntity<DevicePushNotificationRegistration>(register, httpHeaders);
		// exchange throws a RestClientException subclass on an I/O failure or, with the default
		// error handler, on a 4xx or 5xx status. getBody() returns null when the response carried
		// no body.
		return restTemplate.exchange(rootUrl.concat("/AddPushNotificationDeviceByType"), 
				HttpMethod.POST, requestEntity, WebserviceResult.class).getBody();
	}

	@Override
	public void addPost(CommentModel comment) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<CommentModel> requestEntity = new HttpEntity<CommentModel>(comment, httpHeaders);
		// A null response type means the response body is not read, though error statuses still
		// raise exceptions through the error handler.
		restTemplate.exchange(rootUrl.concat("/PostActivity"), HttpMethod.POST, requestEntity, null);
	}

	@Override
	public void addProfile(MyProfileHolder profileHolder) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<MyProfileHolder> requestEntity = new HttpEntity<MyProfileHolder>(profileHolder, httpHeaders);
		// Sends the holder rather than the profile, so the body carries the profile one level
		// down, inside the holder's model field.
		restTemplate.exchange(rootUrl.concat("/AddProfile"), HttpMethod.POST, requestEntity, null);
	}

	@Override
	public ProductListWrapper getPagedProducts(CompanyProductsPage companyProductsPage) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<CompanyProductsPage> requestEntity = new HttpEntity<CompanyProductsPage>(companyProductsPage, httpHeaders);
		return restTemplate.exchange(rootUrl.concat("/GetPagedProductsForCompanyWithIdAndEventEdition"), 
				HttpMethod.POST, requestEntity, ProductListWrapper.class).getBody();
	}

	@Override
	public EventWrapper getEventForEventId(EventId eventId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<EventId> requestEntity = new HttpEntity<EventId>(eventId, httpHeaders);
		return restTemplate.exchange(rootUrl.concat("/GetEventModel"), 
				HttpMethod.POST, requestEntity, EventWrapper.class).getBody();
	}

	@Override
	public PersonList getAllPeopleForEventEdition(EventEditionId eventEditionId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<EventEditionId> requestEntity = new HttpEntity<EventEditionId>(eventEditionId, httpHeaders);
		return restTemplate.exchange(rootUrl.concat("/GetAllPeopleForEventEdition"), 
				HttpMethod.POST, requestEntity, PersonList.class).getBody();
	}

	@Override
	public PersonActivityCount getNumberOfActivityPostsMadeByUser(PersonActivityPage request) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<PersonActivityPage> requestEntity = new HttpEntity<PersonActivityPage>(request, httpHeaders);
		return restTemplate.exchange(rootUrl.concat("/NumberOfActivityPostsMadeByUser"), 
				HttpMethod.POST, requestEntity, PersonActivityCount.class).getBody();
	}

	@Override
	public ActivityListWrapper getPagedExhibitorActivityItems(ExhibitorActivityPage activityPage) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<ExhibitorActivityPage> requestEntity = new HttpEntity<ExhibitorActivityPage>(activityPage, httpHeaders);
		return restTemplate.exchange(rootUrl.concat("/GetActivityForExhibitor"), 
				HttpMethod.POST, requestEntity, ActivityListWrapper.class).getBody();
	}
	
	@Override
	public EventEditionDescriptionWrapper getEventEdition(EventId eventId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<EventId> requestEntity = new HttpEntity<EventId>(eventId, httpHeaders);
		// Takes the same EventId argument as getEventForEventId and getSessionsForEventId, and
		// only the path and the result class differ.
		return restTemplate.exchange(rootUrl.concat("/GetEventEdition"), 
				HttpMethod.POST, requestEntity, EventEditionDescriptionWrapper.class).getBody();	
	}
	@Override
	public ActivityListWrapper getPagedSessionActivityItems(SessionActivityPage sessionActivityPage) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<SessionActivityPage> requestEntity = new HttpEntity<SessionActivityPage>(sessionActivityPage, httpHeaders);
		return restTemplate.exchange(rootUrl.concat("/GetActivityForSession"), 
				HttpMethod.POST, requestEntity, ActivityListWrapper.class).getBody();	
	}
	@Override
	public PushNotificationList getSentNotificationsForEventId(SentNotifications sentNotifications) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<SentNotifications> requestEntity = new HttpEntity<SentNotifications>(sentNotifications, httpHeaders);
		return restTemplate.exchange(rootUrl.concat("/GetSentNotificationsForEventIdByType"), 
				HttpMethod.POST, requestEntity, PushNotificationList.class).getBody();	
	}
	@Override
	public SessionList getSessionsForEventId(EventId eventId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<EventId> requestEntity = new HttpEntity<EventId>(eventId, httpHeaders);
		return restTemplate.exchange(rootUrl.concat("/GetSessionsForEventId"), 
				HttpMethod.POST, requestEntity, SessionList.class).getBody();
	}

	@Override
	public ExhibitorsList getGetExhibitors(EventEditionId eventEditionId) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<EventEditionId> requestEntity = new HttpEntity<EventEditionId>(eventEditionId, httpHeaders);
		return restTemplate.exchange(rootUrl.concat("/GetExhibitors"), 
				HttpMethod.POST, requestEntity, ExhibitorsList.class).getBody();
	}
	
	@Override
	public ActivityListWrapper getActivityForPerson(PersonActivityPage personActivityPage) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<PersonActivityPage> requestEntity = new HttpEntity<PersonActivityPage>(personActivityPage, httpHeaders);
		return restTemplate.exchange(rootUrl.concat("/GetActivityForPerson"), 
				HttpMethod.POST, requestEntity, ActivityListWrapper.class).getBody();
	}

	@Override
	public ActivityListWrapper getPagedActivityItems(ActivityPage activityPage) {
		HttpHeaders httpHeaders = new HttpHeaders();
		HttpEntity<ActivityPage> requestEntity = new HttpEntity<ActivityPage>(activityPage, httpHeaders);
		// One of four methods that decode into ActivityListWrapper, and they differ only in the
		// path and the page type they send.
		return restTemplate.exchange(rootUrl.concat("/GetActivityItems"), 
				HttpMethod.POST, requestEntity, ActivityListWrapper.class).getBody();
	}
}
