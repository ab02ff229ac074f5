package com.zensavel.mobile.operator.datamodel;

/**
 * One payment option of the payment types list. show_image "1" with a logo URL shows the logo
 * above the title.
 */
public class ABPayment {

    private String title;
    private String pay_type_name;
    private String pay_type_logo;
    private String show_image;

    public String getTitle() {
        return title;
    }

    public String getPay_type_name() {
        return pay_type_name;
    }

    public String getPay_type_logo() {
        return pay_type_logo;
    }

    /**
     * A text flag, not a boolean: only "1" counts, and only together with a logo URL.
     */
    public String getShow_image() {
        return show_image;
    }
}
