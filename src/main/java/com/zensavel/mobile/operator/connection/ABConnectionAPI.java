/*
 * Declares the booking server's web calls for Retrofit. Each method is a POST to a path under
 * /oprapp: the first argument is sent as the request body, and the parsed reply comes back later
 * through the Retrofit Callback, so each call returns at once. ApiClient builds the implementation
 * with RestAdapter and stamps the common device fields onto each body before calling in. Several
 * calls share ABBaseModel or ABRequest as the body type, and resendTicket and writeFeedBack both
 * read their reply as ABLoginResponse.
 */
package com.zensavel.mobile.operator.connection;

import com.zensavel.mobile.operator.datamodel.ABBaseModel;
import com.zensavel.mobile.operator.datamodel.ABDiscountResponse;
import com.zensavel.mobile.operator.datamodel.ABInitialFlagsModel;
import com.zensavel.mobile.operator.datamodel.ABLoginResponse;
import com.zensavel.mobile.operator.datamodel.ABOfferResponse;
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

import retrofit.Callback;
import retrofit.http.Body;
import retrofit.http.POST;

/*
 * 
 * This is the declaration of all the webservices used in the app.
 * 
 * */
public interface ABConnectionAPI {
	/**
	 * The reply is parsed into ABServiceListResponse and passed to the callback's success method,
	 * or a RetrofitError goes to its failure method.
	 */
	@POST("/oprapp/GetBusList")
	void getServiceList(@Body ABServiceRequest abServiceRequest,
			Callback<ABServiceListResponse> callback);

    @POST("/oprapp/GetSeatLayout")
	void getSeatLayout(@Body ABSeatLayoutRequest request,
			Callback<ABSeatListResponse> callback);

    @POST("/oprapp/GetTicketDetails")
	void getTicketDetails(@Body GetTicketRequest request,
			Callback<GetTicketResponse> callback);
	
	/**
	 * Sends a plain ABBaseModel. getDiscount, getOffers, getPaymentCardInfo and
	 * getAppInitializationFlags use the same body type with different reply types.
	 */
	@POST("/oprapp/getPaymentTypes")
	void getPaymentTypes(@Body ABBaseModel baseModel,
			Callback<ABPaymentTypesResponse> callback);
	
	@POST("/oprapp/getDiscount")
	void getDiscount(@Body ABBaseModel abBaseModel,
			Callback<ABDiscountResponse> callback);
	
	/**
	 * Unlike the other calls here, which ApiClient sends once more after an EOF failure, this
	 * booking call is not resent.
	 */
	@POST("/oprapp/AppBooking")
	void makePayment(@Body ABPaymentRequest request,
			Callback<ABPaymentResponse> callback);

    @POST("/oprapp/appInitializationFlags")
    void getAppInitializationFlags(@Body ABBaseModel abBaseModel,
                                                      Callback<ABInitialFlagsModel> callback);

    /**
     * Cancellation is split into two calls that share the ABRequest body type: CancelTicket and
     * then ConfirmCancellation, each with its own reply type.
     */
    @POST("/oprapp/CancelTicket")
    void cancelTicket(@Body ABRequest request,
                                                      Callback<CancelTicketResponse> callback);

    @POST("/oprapp/ConfirmCancellation")
    void confirmCancelTicket(@Body ABRequest request,
                             Callback<ConfirmCancelResponse> callback);

    @POST("/oprapp/getOffers")
	void getOffers(@Body ABBaseModel abBaseModel,
			Callback<ABOfferResponse> callback);

    @POST("/oprapp/GetPaymentInfo")
    void getPaymentCardInfo(@Body ABBaseModel abBaseModel,
                                                    Callback<ABPaymentCardResponse> callback);

    /**
     * The reply is parsed as ABLoginResponse, the same type writeFeedBack uses.
     */
    @POST("/oprapp/resendticket")
    void resendTicket(@Body ABRequest request,
                            Callback<ABLoginResponse> callback);

    @POST("/oprapp/UserComments")
    void writeFeedBack(@Body ABRequest request,
                      Callback<ABLoginResponse> callback);

}
