/*
 * Wraps the Retrofit ABConnectionAPI in one shared client that stamps the same four fields onto
 * every request body and turns Retrofit results into callback interfaces, one interface per
 * operation. Each public method sets imei, version, prd and tpID from AppHelper, the "ANDR"
 * product code and Constants.THIRD_CODE, then sends the body with an anonymous Callback that
 * passes the parsed reply to the caller's onSuccess. On failure, every call except makePayment
 * sends the same body once more if the cause is an EOFException, and keeps the count in a field of
 * that anonymous callback. Other failures become a user-facing string from getErrorMessage. The
 * Android context is taken only when the first instance is built.
 */
package com.zensavel.mobile.operator.connection;

import android.content.Context;

import com.zensavel.mobile.operator.ABWriteFeedbackFragment;
import com.zensavel.mobile.operator.datamodel.ABBaseModel;
import com.zensavel.mobile.operator.datamodel.ABDiscountResponse;
import com.zensavel.mobile.operator.datamodel.ABInitialFlagsModel;
import com.zensavel.mobile.operator.datamodel.ABLoginResponse;
import com.zensavel.mobile.operator.datamodel.ABPaymentCardResponse;
import com.zensavel.mobile.operator.datamodel.ABPaymentRequest;
import com.zensavel.mobile.operator.datamodel.ABPaymentResponse;
import com.zensavel.mobile.operator.datamodel.ABPaymentTypesResponse;
import com.zensavel.mobile.operator.datamodel.ABRequest;
import com.zensavel.mobile.operator.datamodel.ABSeatLayoutRequest;
import com.zensavel.mobile.operator.datamodel.ABSeatListResponse;
import com.zensavel.mobile.operator.datamodel.ABServiceListResponse;
import com.zensavel.mobile.operator.datamodel.ABServiceRequest;
import com.zensavel.mobile.operator.datamodel.CancelTicketResponse;
import com.zensavel.mobile.operator.datamodel.ConfirmCancelResponse;
import com.zensavel.mobile.operator.datamodel.GetTicketRequest;
import com.zensavel.mobile.operator.datamodel.GetTicketResponse;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.zensavel.mobile.operator.utils.Constants;

import java.io.EOFException;

import retrofit.Callback;
import retrofit.RestAdapter;
import retrofit.RetrofitError;
import retrofit.client.Response;

/*
 * 
 * This class is used wrap all the callback for main controller. 
 * This class is used to set the common request parameters.
 * */
public class ApiClient {
    /**
     * Created on the first getInstance call and then reused, so every caller shares one Retrofit
     * implementation and one AppHelper.
     */
    private static ApiClient instance = null;
    /**
     * Product code written into the prd field of every request body.
     */
    final String product = "ANDR";
    /**
     * The booking server's address, read from the "operator.api.endpoint" setting; tests and local
     * runs point it at a local server.
     */
    static final String ENDPOINT = System.getProperty("operator.api.endpoint", "https://api.operator-booking.example");
    /**
     * How often a request whose reply ended early (an EOF, as on a stale pooled connection) is sent
     * again before its failure method is called; the resend goes out on a fresh connection.
     */
    static final int EOF_RESENDS = 1;
    /**
     * Context from the first getInstance call; a context passed to later calls is not stored.
     */
    Context context;
    /**
     * Retrofit-generated implementation of ABConnectionAPI; every request in this class, including
     * each EOF resend, goes through it.
     */
    ABConnectionAPI api;
    /**
     * Source of the device id (getAndroidId) and app code (getAppCode) that are stamped on each
     * request.
     */
    private AppHelper session;
    private ApiClient(Context context) {
        this.context = context;
        // Built once per instance against ENDPOINT. Each call through it returns at once and
        // reports later through the Callback it was given.
        api = new RestAdapter.Builder()
                .setEndpoint(ENDPOINT).build()
                .create(ABConnectionAPI.class);
        if (session == null)
            session = AppHelper.getInstance(context);
    }

    /**
     * Creates the client with this context on the first call only; later calls return the same
     * instance whatever context they pass.
     */
    public static ApiClient getInstance(Context context) {
        if (instance == null)
            instance = new ApiClient(context);

        return instance;
    }

    /**
     * HTTP, CONVERSION and UNEXPECTED errors share one generic message, and NETWORK gets a
     * connectivity hint.
     */
    String getErrorMessage(RetrofitError error) {
        // Set by one of the four cases; the default branch throws instead of returning null.
        String errorMessage = null;

        switch (error.getKind()) {
            case HTTP:
                // A non-200 HTTP status code was received from the server.
                errorMessage = "Something went wrong please and try again.";
                break;
            case CONVERSION:
                // An exception was thrown while (de)serializing a body.
                errorMessage = "Something went wrong please and try again.";
                break;
            case UNEXPECTED:
                // An internal error occurred while attempting to execute a
                // request; it reaches the caller's failure method too.
                errorMessage = "Something went wrong please and try again.";
                break;
            case NETWORK:
                // An IOException occurred while communicating to the server.
                errorMessage = "It seems you are not connected to internet, please check your connection and try again.";
                break;
            default:
                // Some other exception
                throw new AssertionError("Unknown error kind: " + error.getKind());
        }
        return errorMessage;
    }

    /**
     * Stamps the four common fields onto the caller's request object, which is changed in place,
     * then sends it. The reply, or a message from getErrorMessage, reaches the GetTicketCallback.
     */
    public void getTicketDetails(final GetTicketRequest request, final GetTicketCallback callback) {

        request.setImei(session.getAndroidId());
        request.setVersion(session.getAppCode());
        request.setPrd(product);
        request.setTpID(Constants.THIRD_CODE);
        api.getTicketDetails(request, new Callback<GetTicketResponse>() {
            // A counter for this one request. A resend passes this same callback object, so the
            // count carries over: the first EOF finds 0 < 1 and resends (count becomes 1); a
            // second EOF finds 1 < 1 false and goes to onFailure.
            int resends;

            @Override
            public void success(GetTicketResponse response, Response rawResponse) {
                handleSuccess(response, rawResponse);
            }

            // Passes the parsed reply on unchanged; rawResponse is not used.
            public void handleSuccess(GetTicketResponse response, Response rawResponse) {
                callback.onSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {

                // An EOFException cause, matched by type or by its text, resends the same request
                // with this callback, at most EOF_RESENDS times. A failure after that, and every
                // other failure, including one with no cause, goes to the failure method.
                if (error != null && error.getCause() != null && resends++ < EOF_RESENDS) {
                    // The text check also catches an EOF whose class name appears only in the
                    // cause's string form. The counter has already been raised for a non-EOF
                    // cause, but that branch reports at once, so the count is never needed again.
                    if (error.getCause() instanceof EOFException || error.getCause().toString().contains("java.io.EOFException"))
                        api.getTicketDetails(request, this);
                    else
                        callback.onFailure(getErrorMessage(error));
                } else
                    callback.onFailure(getErrorMessage(error));

            }
        });

    }

    /**
     * Builds a fresh base model on each call; an EOF resend sends the same one again.
     */
    public void getAppInitializationFlags(final InitFlagsCallback callback) {
        // A new body on each call, so no caller object is changed; the anonymous callback keeps a
        // reference to it for the resend.
        ABBaseModel abBaseModel = new ABBaseModel();
        abBaseModel.setImei(session.getAndroidId());
        abBaseModel.setVersion(session.getAppCode());
        abBaseModel.setPrd(product);
        abBaseModel.setTpID(Constants.THIRD_CODE);
        api.getAppInitializationFlags(abBaseModel, new Callback<ABInitialFlagsModel>() {
            int resends;

            @Override
            public void success(ABInitialFlagsModel response, Response rawResponse) {
                handleSuccess(response, rawResponse);
            }

            public void handleSuccess(ABInitialFlagsModel response,
                                      Response rawResponse) {
                callback.onSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {

                // Same rule as getTicketDetails: only an EOF cause on the first failure leads to a
                // resend; any other result reaches InitFlagsCallback.onFailure.
                if (error != null && error.getCause() != null && resends++ < EOF_RESENDS) {
                    if (error.getCause() instanceof EOFException || error.getCause().toString().contains("java.io.EOFException"))
                        api.getAppInitializationFlags(abBaseModel, this);
                    else
                        callback.onFailure(getErrorMessage(error));
                } else
                    callback.onFailure(getErrorMessage(error));

            }
        });

    }

    /**
     * Same stamp-and-send flow as getTicketDetails: an EOF resends (at most EOF_RESENDS times),
     * and any other failure reaches onFailure.
     */
    public void getServiceList(final ABServiceRequest request, final ServiceListCallback callback) {

        // The caller's request is changed in place, so an object reused for a later search already
        // carries these four values, and they are written again here.
        request.setImei(session.getAndroidId());
        request.setVersion(session.getAppCode());
        request.setPrd(product);
        request.setTpID(Constants.THIRD_CODE);
        api.getServiceList(request, new Callback<ABServiceListResponse>() {
            // Starts at 0 for each getServiceList call, because each call creates a new anonymous
            // callback.
            int resends;

            @Override
            public void success(ABServiceListResponse response, Response rawResponse) {
                handleSuccess(response, rawResponse);
            }

            public void handleSuccess(ABServiceListResponse response,
                                      Response rawResponse) {
                callback.onSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {

                if (error != null && error.getCause() != null && resends++ < EOF_RESENDS) {
                    if (error.getCause() instanceof EOFException || error.getCause().toString().contains("java.io.EOFException"))
                        api.getServiceList(request, this);
                    else
                        callback.onFailure(getErrorMessage(error));
                } else
                    callback.onFailure(getErrorMessage(error));

            }
        });

    }

    /**
     * Same stamp-and-send flow for the seat layout request; the reply or error message goes to
     * SeatLayoutCallback.
     */
    public void getSeatLayout(final ABSeatLayoutRequest request,
                              final SeatLayoutCallback callback) {

        request.setImei(session.getAndroidId());
        request.setVersion(session.getAppCode());
        request.setPrd(product);
        request.setTpID(Constants.THIRD_CODE);
        api.getSeatLayout(request, new Callback<ABSeatListResponse>() {
            int resends;

            @Override
            public void success(ABSeatListResponse response, Response rawResponse) {
                handleSuccess(response, rawResponse);
            }

            public void handleSuccess(ABSeatListResponse response,
                                      Response rawResponse) {
                callback.onSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {

                // An EOF cause on the first failure sends the same request object again with this
                // callback; a second failure is reported.
                if (error != null && error.getCause() != null && resends++ < EOF_RESENDS) {
                    if (error.getCause() instanceof EOFException || error.getCause().toString().contains("java.io.EOFException"))
                        api.getSeatLayout(request, this);
                    else
                        callback.onFailure(getErrorMessage(error));
                } else
                    callback.onFailure(getErrorMessage(error));

            }
        });

    }

    /**
     * Failures are reported through onDiscountFailure.
     */
    public void getDiscount(final ABBaseModel abBaseModel, final DiscountCallback callback) {

        // Unlike getPaymentTypes and getPaymentCardInfo, this method stamps the caller's model
        // instead of building a new one, so the caller's object keeps the four common fields after
        // the call.
        abBaseModel.setImei(session.getAndroidId());
        abBaseModel.setVersion(session.getAppCode());
        abBaseModel.setPrd(product);
        abBaseModel.setTpID(Constants.THIRD_CODE);
        api.getDiscount(abBaseModel, new Callback<ABDiscountResponse>() {
            int resends;

            @Override
            public void success(ABDiscountResponse response, Response rawResponse) {
                handleSuccess(response, rawResponse);
            }

            public void handleSuccess(ABDiscountResponse response, Response rawResponse) {
                callback.onSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {

                // Same EOF rule; both reporting branches use onDiscountFailure, the name
                // DiscountCallback declares.
                if (error != null && error.getCause() != null && resends++ < EOF_RESENDS) {
                    if (error.getCause() instanceof EOFException || error.getCause().toString().contains("java.io.EOFException"))
                        api.getDiscount(abBaseModel, this);
                    else
                        callback.onDiscountFailure(getErrorMessage(error));
                } else
                    callback.onDiscountFailure(getErrorMessage(error));

            }
        });

    }

    /**
     * Takes no request data. It builds its own base model, so only the four stamped fields are set
     * on the body it sends.
     */
    public void getPaymentTypes(final PaymentTypesCallback callback) {

        ABBaseModel abBaseModel = new ABBaseModel();
        abBaseModel.setImei(session.getAndroidId());
        abBaseModel.setVersion(session.getAppCode());
        abBaseModel.setPrd(product);
        abBaseModel.setTpID(Constants.THIRD_CODE);
        api.getPaymentTypes(abBaseModel, new Callback<ABPaymentTypesResponse>() {
            int resends;

            @Override
            public void success(ABPaymentTypesResponse response, Response rawResponse) {
                handleSuccess(response, rawResponse);
            }

            public void handleSuccess(ABPaymentTypesResponse response,
                                      Response rawResponse) {
                callback.onSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {

                // An EOF resend sends the same locally built model again; other failures reach
                // PaymentTypesCallback.onFailure.
                if (error != null && error.getCause() != null && resends++ < EOF_RESENDS) {
                    if (error.getCause() instanceof EOFException || error.getCause().toString().contains("java.io.EOFException"))
                        api.getPaymentTypes(abBaseModel, this);
                    else
                        callback.onFailure(getErrorMessage(error));
                } else
                    callback.onFailure(getErrorMessage(error));

            }
        });

    }

    /**
     * The payment methods (cards, banks, cash cards, wallets); failures go to onPaymentCardFailure.
     */
    public void getPaymentCardInfo(final PaymentCardCallback callback) {

        // Builds its own model like getPaymentTypes, so a resend reuses this object and nothing
        // from the caller is changed.
        ABBaseModel abBaseModel = new ABBaseModel();
        abBaseModel.setImei(session.getAndroidId());
        abBaseModel.setVersion(session.getAppCode());
        abBaseModel.setPrd(product);
        abBaseModel.setTpID(Constants.THIRD_CODE);
        api.getPaymentCardInfo(abBaseModel, new Callback<ABPaymentCardResponse>() {
            int resends;

            @Override
            public void success(ABPaymentCardResponse response, Response rawResponse) {
                // Calls onSuccess directly instead of through a handleSuccess helper; the outcome
                // is the same as in the other methods.
                callback.onSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {

                // Both reporting branches use onPaymentCardFailure; the first EOF failure is
                // resent with this callback.
                if (error != null && error.getCause() != null && resends++ < EOF_RESENDS) {
                    if (error.getCause() instanceof EOFException || error.getCause().toString().contains("java.io.EOFException"))
                        api.getPaymentCardInfo(abBaseModel, this);
                    else
                        callback.onPaymentCardFailure(getErrorMessage(error));
                } else
                    callback.onPaymentCardFailure(getErrorMessage(error));

            }
        });

    }

    /**
     * Unlike the other requests, an EOF failure does not resend the booking: every failure is
     * reported through onPaymentFailure.
     */
    public void makePayment(final ABPaymentRequest request, final PaymentCallback callback) {


        // The caller's payment request is stamped in place before it is sent.
        request.setImei(session.getAndroidId());
        request.setVersion(session.getAppCode());
        request.setPrd(product);
        request.setTpID(Constants.THIRD_CODE);
        // This callback has no resend counter, because failure never sends the request again.
        api.makePayment(request, new Callback<ABPaymentResponse>() {

            @Override
            public void success(ABPaymentResponse response, Response rawResponse) {
                handleSuccess(response, rawResponse);
            }

            public void handleSuccess(ABPaymentResponse response, Response rawResponse) {
                callback.onSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {

                // A reply that ended early (an EOF) may come after the server booked the seats, so
                // the booking is not resent: a second one could book and charge twice.
                callback.onPaymentFailure(getErrorMessage(error));

            }
        });

    }

    /**
     * Failures are reported through onCancelTicketFailure.
     */
    public void cancelTicket(final ABRequest request, final CancelTicketCallback callback) {

        // The cancel request is stamped in place. ConfirmCancellation is a separate call that uses
        // its own method and callback.
        request.setImei(session.getAndroidId());
        request.setVersion(session.getAppCode());
        request.setPrd(product);
        request.setTpID(Constants.THIRD_CODE);
        api.cancelTicket(request, new Callback<CancelTicketResponse>() {
            int resends;

            @Override
            public void success(CancelTicketResponse response, Response rawResponse) {
                handleSuccess(response, rawResponse);
            }

            public void handleSuccess(CancelTicketResponse response, Response rawResponse) {
                callback.onSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {

                // An EOF cause on the first failure sends the cancel request again; other
                // failures, and a second failure, go to onCancelTicketFailure.
                if (error != null && error.getCause() != null && resends++ < EOF_RESENDS) {
                    if (error.getCause() instanceof EOFException || error.getCause().toString().contains("java.io.EOFException"))
                        api.cancelTicket(request, this);
                    else
                        callback.onCancelTicketFailure(getErrorMessage(error));
                } else
                    callback.onCancelTicketFailure(getErrorMessage(error));

            }
        });

    }

    /**
     * Failures go to onFailure.
     */
    public void confirmCancelTicket(final ABRequest request, final ConfirmCancelCallback callback) {

        // Same flow as cancelTicket, but the reply is ConfirmCancelResponse and failures reach
        // ConfirmCancelCallback.onFailure.
        request.setImei(session.getAndroidId());
        request.setVersion(session.getAppCode());
        request.setPrd(product);
        request.setTpID(Constants.THIRD_CODE);
        api.confirmCancelTicket(request, new Callback<ConfirmCancelResponse>() {
            int resends;

            @Override
            public void success(ConfirmCancelResponse response, Response rawResponse) {
                handleSuccess(response, rawResponse);
            }

            public void handleSuccess(ConfirmCancelResponse response, Response rawResponse) {
                callback.onSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {

                if (error != null && error.getCause() != null && resends++ < EOF_RESENDS) {
                    if (error.getCause() instanceof EOFException || error.getCause().toString().contains("java.io.EOFException"))
                        api.confirmCancelTicket(request, this);
                    else
                        callback.onFailure(getErrorMessage(error));
                } else
                    callback.onFailure(getErrorMessage(error));

            }
        });

    }

    /**
     * Failures are reported through onResendFailure.
     */
    public void resendTicket(final ABRequest request, final ResendTicketCallback callback) {

        // The resend-ticket request is stamped in place; its reply is read as ABLoginResponse.
        request.setImei(session.getAndroidId());
        request.setVersion(session.getAppCode());
        request.setPrd(product);
        request.setTpID(Constants.THIRD_CODE);
        api.resendTicket(request, new Callback<ABLoginResponse>() {
            int resends;

            @Override
            public void success(ABLoginResponse response, Response rawResponse) {
                handleSuccess(response, rawResponse);
            }

            public void handleSuccess(ABLoginResponse response, Response rawResponse) {
                callback.onSuccess(response);
            }

            @Override
            public void failure(RetrofitError error) {

                // Same EOF rule; the reported text comes from getErrorMessage and goes to
                // onResendFailure.
                if (error != null && error.getCause() != null && resends++ < EOF_RESENDS) {
                    if (error.getCause() instanceof EOFException || error.getCause().toString().contains("java.io.EOFException"))
                        api.resendTicket(request, this);
                    else
                        callback.onResendFailure(getErrorMessage(error));
                } else
                    callback.onResendFailure(getErrorMessage(error));

            }
        });

    }


    /**
     * Reports straight to the ABWriteFeedbackFragment passed in, through onFeedbackResponse and
     * onFeedbackFailure, instead of through a callback interface.
     */
    public void writeFeedback(final ABRequest request, final ABWriteFeedbackFragment feedbackFragment) {


        request.setImei(session.getAndroidId());
        request.setVersion(session.getAppCode());
        request.setPrd(product);
        request.setTpID(Constants.THIRD_CODE);
        api.writeFeedBack(request, new Callback<ABLoginResponse>() {
            int resends;

            @Override
            public void success(ABLoginResponse response, Response rawResponse) {
                handleSuccess(response, rawResponse);
            }

            public void handleSuccess(ABLoginResponse response, Response rawResponse) {
                feedbackFragment.onFeedbackResponse(response);
            }

            @Override
            public void failure(RetrofitError error) {

                // An EOF cause on the first failure sends the feedback again with this callback;
                // any other result reaches the fragment's onFeedbackFailure.
                if (error != null && error.getCause() != null && resends++ < EOF_RESENDS) {
                    if (error.getCause() instanceof EOFException || error.getCause().toString().contains("java.io.EOFException"))
                        api.writeFeedBack(request, this);
                    else
                        feedbackFragment.onFeedbackFailure(getErrorMessage(error));
                } else
                    feedbackFragment.onFeedbackFailure(getErrorMessage(error));

            }
        });

    }


    /**
     * Each interface pairs one onSuccess, typed by the reply, with one failure method that
     * receives the getErrorMessage text. The distinct failure names (onDiscountFailure,
     * onPaymentCardFailure and others) let one class implement several of these interfaces and
     * keep the failures apart.
     */
    public interface ServiceListCallback {
        void onSuccess(ABServiceListResponse response);

        void onFailure(String errorMessage);
    }

    public interface InitFlagsCallback {
        void onSuccess(ABInitialFlagsModel response);

        void onFailure(String errorMessage);
    }

    public interface SeatLayoutCallback {
        void onSuccess(ABSeatListResponse response);

        void onFailure(String errorMessage);
    }

    /**
     * Its failure method is onDiscountFailure rather than onFailure, so a class can implement both
     * this interface and PaymentTypesCallback and handle the two failures separately.
     */
    public interface DiscountCallback {
        void onSuccess(ABDiscountResponse response);

        void onDiscountFailure(String errorMessage);
    }

    public interface PaymentTypesCallback {
        void onSuccess(ABPaymentTypesResponse response);

        void onFailure(String errorMessage);
    }

    public interface PaymentCardCallback {
        void onSuccess(ABPaymentCardResponse response);

        void onPaymentCardFailure(String errorMessage);
    }

    /**
     * Only onPaymentFailure reports booking errors, and it receives at most one call per
     * makePayment call, because no resend is made.
     */
    public interface PaymentCallback {
        void onSuccess(ABPaymentResponse response);

        void onPaymentFailure(String errorMessage);
    }

    public interface GetTicketCallback {
        void onSuccess(GetTicketResponse response);

        void onFailure(String errorMessage);
    }
    public interface CancelTicketCallback {
        void onSuccess(CancelTicketResponse response);

        void onCancelTicketFailure(String errorMessage);
    }
    /**
     * Shares the onFailure name with GetTicketCallback and ServiceListCallback, so a class
     * implementing more than one of them gets a single onFailure for all of them.
     */
    public interface ConfirmCancelCallback {
        void onSuccess(ConfirmCancelResponse response);

        void onFailure(String errorMessage);
    }
    public interface ResendTicketCallback {
        void onSuccess(ABLoginResponse response);

        void onResendFailure(String errorMessage);
    }

}
