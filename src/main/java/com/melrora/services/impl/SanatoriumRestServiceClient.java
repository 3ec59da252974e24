/*
 * Implements the service client over HTTP with Retrofit, Gson and OkHttp. A private annotated
 * interface describes each endpoint, and each remote method builds a call, executes it
 * synchronously and checks the status before returning the parsed body. The token from login is
 * kept per instance and sent either as a query parameter or copied into request bodies. Facility
 * settings are cached in a static field shared by all instances, and setServiceUrl rebuilds the
 * Retrofit stack against a new base URL and clears that cache.
 */
package com.melrora.services.impl;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melrora.dto.FacilitySettings;
import com.melrora.dto.LoginRequest;
import com.melrora.dto.MarkProcedureAsOmittedRequest;
import com.melrora.dto.ProcedureDetails;
import com.melrora.dto.ProcedureInfo;
import com.melrora.dto.ProcedureReleaseResult;
import com.melrora.dto.ReleaseProcedureRequest;
import com.melrora.dto.ServicePointInfo;
import com.melrora.dto.UserInfo;
import com.melrora.services.ISanatoriumServiceClient;
import com.melrora.services.exceptions.ServiceException;
import com.melrora.services.json.DateDeserializer;
import com.melrora.services.json.DateSerializer;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public class SanatoriumRestServiceClient
		implements ISanatoriumServiceClient {

	/**
	 * Endpoint paths are relative to the base URL given to Retrofit. The GET calls carry the token
	 * as a query parameter, while the release, cancel and omit POSTs carry it inside their body
	 * objects.
	 */
	private interface ISanatoriumService {
		@GET("facilitySettings")
		Call<FacilitySettings> getFacilitySettings()
				throws Exception;

		@POST("Login")
		Call<String> login(@Body LoginRequest loginObject)
				throws Exception;

		@GET("procedures/")
		Call<List<ProcedureInfo>> getProcedures(
				@Query("date") String date,
				@Query("includeNotDispatched") boolean includeNotDispatched,
				@Query("token") String loginToken) throws Exception;

		@GET("procedure/")
		Call<ProcedureDetails> getProcedureDetails(
				@Query("id") long id,
				@Query("scheduleItemId") long scheduleItemId,
				@Query("token") String loginToken)  throws Exception;


        @GET("procedure/users/")
        Call<List<UserInfo>> getUsersForProcedure(
                @Query("serviceItemId") long serviceItemId,
                @Query("servicePointId") long servicePointId,
                @Query("token") String loginToken)
                throws Exception;

        @GET("procedure/servicepoints/")
        Call<List<ServicePointInfo>> getServicePointsForProcedure(
                @Query("userId") long userId,
                @Query("serviceItemId") long serviceItemId,
                @Query("token") String loginToken)
                throws Exception;


        @POST("procedure/release_multi")
        Call<ProcedureReleaseResult> tryReleaseProcedure(@Body ReleaseProcedureRequest request)
                throws Exception;
        @POST("procedure/cancel_release")
        Call<ProcedureReleaseResult> tryCancelReleaseProcedure(@Body ReleaseProcedureRequest request)
                throws Exception;

        @POST("procedure/mark_as_omitted")
        Call<Void> markProcedureAsOmitted(@Body MarkProcedureAsOmittedRequest request)
				throws Exception;
	}

	private ISanatoriumService impl;

	private Retrofit retrofit;

	/**
	 * Static, so one builder is shared and changed by every instance and every rebuild; the
	 * interceptor check in recreateImpl keeps it from gaining duplicate loggers.
	 */
	private static OkHttpClient.Builder httpClient
			= new OkHttpClient.Builder();

	/**
	 * A single shared instance, which is what lets contains() in recreateImpl recognise it as
	 * already added.
	 */
	private static HttpLoggingInterceptor logging
			= new HttpLoggingInterceptor().setLevel(HttpLoggingInterceptor.Level.BASIC);

	private boolean includeUndispatched;
	/**
	 * Static cache: a value fetched by one instance is returned by all others until some instance
	 * runs recreateImpl.
	 */
	private static FacilitySettings facilitySettings;

	@Override
	public void setIncludeUndispatched(boolean includeUndispatched) {
		this.includeUndispatched = includeUndispatched;
	}

	private String serverUrl;

	public SanatoriumRestServiceClient(String serverUrl) {
		this.serverUrl = serverUrl;
		recreateImpl();
	}

	private static SimpleDateFormat isoFormat =
		new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
	private String loginToken;

	/**
	 * Rebuilds the Gson converter, HTTP client and Retrofit proxy for the current serverUrl; this
	 * must run before any request, which the constructor and setServiceUrl ensure.
	 */
	private void recreateImpl() {
		Gson gson = new GsonBuilder()
				.registerTypeAdapter(Date.class, new DateSerializer())
				.registerTypeAdapter(Date.class, new DateDeserializer())
				.create();

		if (!httpClient.interceptors().contains(logging)) {
			httpClient.addInterceptor(logging);
		}

		// Both limits are six minutes, so a hung server blocks the calling thread for up to that
		// long.
		httpClient.readTimeout(360, TimeUnit.SECONDS);
		httpClient.callTimeout(360, TimeUnit.SECONDS);
		OkHttpClient client = httpClient.build();

		this.retrofit = new Retrofit.Builder()
				.baseUrl(this.serverUrl)
				.addConverterFactory(GsonConverterFactory.create(gson))
				.addCallAdapterFactory(RxJavaCallAdapterFactory.create())
				.client(client)
				.build();
		this.impl = retrofit.create(ISanatoriumService.class);
		facilitySettings = null;
	}




	@Override
	public FacilitySettings getFacilitySettings() {
		// Returns the cached value without a request. Any failure, including a non-success status,
		// caches a default FacilitySettings, so later calls return that default and make no retry
		// until recreateImpl.
		if(facilitySettings != null)
			return facilitySettings;
		try {
			Response<FacilitySettings> response = impl.getFacilitySettings().execute();
			handleResponse(response);
			facilitySettings = response.body();
		} catch (Exception e) {
			facilitySettings = new FacilitySettings();
		}
		return facilitySettings;
	}

	@Override
	public String login(String login, String password, String deviceId)
	throws Exception {
		LoginRequest loginObject = new LoginRequest(login, password, deviceId);
		Call<String> call = impl.login(loginObject);
		Response<String> response = call.execute();
		// Checked before handleResponse so that a 403 here reports bad credentials with a
		// user-facing message, not the AuthenticationExpired code handleResponse would give.
		if(response.code() == 403)
			throw new ServiceException("Вход невозможен", "Неверное имя пользователя или пароль");

		handleResponse(response);

		loginToken = response.body();
		return loginToken;
	}

	@Override
	public List<ProcedureInfo> getProcedures(Date date) throws Exception {
		// Fails fast without a request when no login has happened or the token was reset.
		if(loginToken == null)
			throw new ServiceException("AuthenticationExpired", "Login required");
		// Formatted with the pattern above in the JVM default time zone, with milliseconds and no
		// zone suffix.
		String dateString = isoFormat.format(date);
		Call<List<ProcedureInfo>> call =
				impl.getProcedures(dateString, includeUndispatched, loginToken);
		Response<List<ProcedureInfo>> response = call.execute();
		handleResponse(response);
		return response.body();
	}

	/**
	 * Maps status codes to ServiceException: 403 becomes code AuthenticationExpired, and any other
	 * non-2xx status becomes its number as a string, so 500 gives code "500"; both carry the HTTP
	 * message. On success it returns quietly, and the body may still be null.
	 */
	private void handleResponse(Response response)
			throws ServiceException {

		if(response.code() == 403) {
			throw new ServiceException(
					"AuthenticationExpired",
					response.message());
		}
		if(!response.isSuccessful()) {
			throw new ServiceException(
					"" + response.code(),
					response.message());
		}
	}

	@Override
	public ProcedureDetails getProcedureDetails(long id, long scheduleItemId)
	throws Exception {
		// With no login the token is null, which Retrofit leaves out of the query.
		Call<ProcedureDetails> call =
				impl.getProcedureDetails(id, scheduleItemId, loginToken);
		Response<ProcedureDetails> response = call.execute();
		handleResponse(response);
		return response.body();
	}

    @Override
    public List<UserInfo> getUsersForProcedure(long serviceItemId, long servicePointId) throws Exception {
        Call<List<UserInfo>> call =
                impl.getUsersForProcedure(serviceItemId, servicePointId, loginToken);
        Response<List<UserInfo>> response = call.execute();
        handleResponse(response);
        return response.body();
    }

    @Override
    public List<ServicePointInfo> getServicePointsForProcedure(long userId, long serviceItemId) throws Exception {
        Call<List<ServicePointInfo>> call =
                impl.getServicePointsForProcedure(userId, serviceItemId, loginToken);
        Response<List<ServicePointInfo>> response = call.execute();
        handleResponse(response);
        return response.body();
    }

    @Override
    public ProcedureReleaseResult tryReleaseProcedure(ReleaseProcedureRequest request)
    throws Exception {
		// Writes the token into the caller's request object, so the request passed in is changed
		// by this call.
		request.token = loginToken;
        Call<ProcedureReleaseResult> call =
                impl.tryReleaseProcedure(request);

        Response<ProcedureReleaseResult> response = call.execute();
        handleResponse(response);
        return response.body();
	}

	@Override
	public ProcedureReleaseResult tryCancelReleaseProcedure(ReleaseProcedureRequest request)
			throws Exception {
		request.token = loginToken;
		Call<ProcedureReleaseResult> call =
				impl.tryCancelReleaseProcedure(request);

		Response<ProcedureReleaseResult> response = call.execute();
		handleResponse(response);
		return response.body();
	}

	/**
	 * Swaps the base URL and rebuilds; the login token is kept, so it is sent to the new server
	 * too.
	 */
	@Override
	public void setServiceUrl(String serverUrl) {
		this.serverUrl = serverUrl;
		recreateImpl();
	}

	@Override
	public boolean MarkProcedureAsOmitted(MarkProcedureAsOmittedRequest request) throws Exception {
		request.token = loginToken;
		Call<Void> call =
				impl.markProcedureAsOmitted(request);

		Response<Void> response = call.execute();
		// Only exactly 200 counts as success. A 403 throws, and every other status, including
		// other 2xx codes or server errors, returns false without going through handleResponse.
		if(response.code() == 200)
			return true;
		if(response.code() == 403) {
			throw new ServiceException("Выполнение невозможно", "Ошибка на сервере");
		}
		return false;
	}

	@Override
	public void resetToken() {
		loginToken = null;
	}
}
