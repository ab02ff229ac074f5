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
	 * All endpoints are POSTs under /oprapp and are relative to the endpoint set in ApiClient.
	 * Each method is asynchronous: the call returns at once and the result arrives through the
	 * Callback.
	 */
	@POST("/oprapp/GetBusList")
	void getServiceList(@Body ABServiceRequest abServiceRequest,
			Callback<ABServiceListResponse> abServiceListResponse);

    @POST("/oprapp/GetSeatLayout")
	void getSeatLayout(@Body ABSeatLayoutRequest abseatrequest,
			Callback<ABSeatListResponse> response);

    @POST("/oprapp/GetTicketDetails")
	void getTicketDetails(@Body GetTicketRequest request,
			Callback<GetTicketResponse> response);
	
	@POST("/oprapp/getPaymentTypes")
	void getPaymentTypes(@Body ABBaseModel abtBaseModel,
			Callback<ABPaymentTypesResponse> response);
	
	@POST("/oprapp/getDiscount")
	void getDiscount(@Body ABBaseModel abBaseModel,
			Callback<ABDiscountResponse> response);
	
	/**
	 * This booking call is retried by ApiClient on EOF failures like every other call here.
	 */
	@POST("/oprapp/AppBooking")
	void makePayment(@Body ABPaymentRequest abBaseModel,
			Callback<ABPaymentResponse> response);

    /**
     * Takes only the common base fields, which ApiClient fills in before sending.
     */
    @POST("/oprapp/appInitializationFlags")
    void getAppInitializationFlags(@Body ABBaseModel abBaseModel,
                                                      Callback<ABInitialFlagsModel> response);

    @POST("/oprapp/CancelTicket")
    void cancelTicket(@Body ABRequest abBaseModel,
                                                      Callback<CancelTicketResponse> response);

    @POST("/oprapp/ConfirmCancellation")
    void confirmcancelTicket(@Body ABRequest abBaseModel,
                             Callback<ConfirmCancelResponse> response);

    @POST("/oprapp/getOffers")
	void getOffers(@Body ABBaseModel abBaseModel,
			Callback<ABOfferResponse> response);

    @POST("/oprapp/GetPaymentInfo")
    void getPaymentCardInfo(@Body ABBaseModel abBaseModel,
                                                    Callback<ABPaymentCardResponse> response);

    /**
     * Resend and feedback both reply with ABLoginResponse, so the two share one response model.
     */
    @POST("/oprapp/resendticket")
    void resendTicket(@Body ABRequest abBaseModel,
                            Callback<ABLoginResponse> response);

    @POST("/oprapp/UserComments")
    void writeFeedBack(@Body ABRequest abBaseModel,
                      Callback<ABLoginResponse> response);

}
