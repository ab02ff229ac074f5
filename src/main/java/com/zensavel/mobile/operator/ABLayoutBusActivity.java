/*
 * Lets the user pick seats on one bus service and carries the picks forward with their summed
 * fares. onCreate sets up the toolbar and views, reads the search and service from the intent and
 * asks ApiClient for the seat layout, with this screen as the callback; onSuccess or onFailure
 * then closes the progress dialog opened before the call. A good reply sets the seat limit and
 * draws both decks. Each tap on a free seat changes selectedSeats, the one state that the seat
 * views, the summary line and the continue button all share. The continue button writes the total,
 * base and service fares onto searchData before starting the next screen.
 */
package com.zensavel.mobile.operator;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zensavel.mobile.operator.connection.ApiClient;
import com.zensavel.mobile.operator.datamodel.ABSearchData;
import com.zensavel.mobile.operator.datamodel.ABSeatLayoutRequest;
import com.zensavel.mobile.operator.datamodel.ABSeatListResponse;
import com.zensavel.mobile.operator.datamodel.ABServiceDetails;
import com.zensavel.mobile.operator.datamodel.ABServiceListResponse;
import com.zensavel.mobile.operator.utils.AppHelper;
import com.app.mayuriTravels.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Seat choice for one service and journey. The seat layout is asked for with the "searchInfo"
 * bundle's Search and Service; each deck is drawn from its seat strings (0 seat number, 1 row, 2
 * column, 3 type, 5 availability "A"/"B", 6 fare, 8 service tax, 9 base fare), booked seats
 * disabled. Going on passes the picked seats' strings to the boarding point picker.
 */
public class ABLayoutBusActivity extends BaseActivity implements ApiClient.SeatLayoutCallback {

    private AppHelper appUtils;
    ABSearchData searchData;
    ABServiceDetails serviceDetails;
    /**
     * Not read here; it is only passed on unchanged under "ServiceList".
     */
    ABServiceListResponse serviceListResponse;
    /**
     * Stays null until a reply with a seat list arrives; it is forwarded as "ServiceDetails".
     */
    private ABSeatListResponse seatListResponse;
    /**
     * Raw seat strings of the picked seats, in pick order. They are the same String objects the
     * seat views hold, so remove(seat) finds them by equality.
     */
    private ArrayList<String> selectedSeats = new ArrayList<>();
    private LinearLayout lowerDeckLayout, upperDeckLayout;
    private TextView lowerDeckText, upperDeckText, selectedSeatsText, fareText;
    /**
     * Limit from the reply. It is 0 when the value is missing or not a number, and 0 means no
     * limit is enforced.
     */
    private int maxSeats;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up behaves like Back; the call still falls through to the superclass.
        if (item.getItemId() == android.R.id.home) {
            super.onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seat_layout);

        appUtils = AppHelper.getInstance(this);

        Toolbar myToolbar = findViewById(R.id.toolbar);
        this.invalidateOptionsMenu();
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(appUtils.getRegularSpannable(getString(R.string.screens_seat_title)));
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_back);

        lowerDeckLayout = findViewById(R.id.lowerDeckLayout);
        upperDeckLayout = findViewById(R.id.upperDeckLayout);
        lowerDeckText = findViewById(R.id.lowerDeckTextView);
        upperDeckText = findViewById(R.id.upperDeckTextView);
        selectedSeatsText = findViewById(R.id.selectedSeatsTextView);
        fareText = findViewById(R.id.seatFareTextView);
        Button continueButton = findViewById(R.id.seatContinueButton);

        // Deck titles stay hidden until showDeck finds seats for that deck.
        lowerDeckText.setVisibility(View.GONE);
        upperDeckText.setVisibility(View.GONE);
        // Runs before any reply, so the summary shows no seats and a fare of 0.
        showSelection();

        // Without this bundle no layout is requested and both decks stay empty.
        Bundle searchInfo = getIntent().getBundleExtra("searchInfo");
        if (searchInfo != null) {
            searchData = (ABSearchData) searchInfo.getSerializable("Search");
            serviceDetails = (ABServiceDetails) searchInfo.getSerializable("Service");
            serviceListResponse = (ABServiceListResponse) searchInfo.getSerializable("ServiceList");

            ABSeatLayoutRequest seatLayoutRequest = new ABSeatLayoutRequest();
            seatLayoutRequest.setSourceid(searchData.getSourceid());
            seatLayoutRequest.setDestinationid(searchData.getDestinationid());
            seatLayoutRequest.setJdate(searchData.getJdate());
            seatLayoutRequest.setServiceId(serviceDetails.getServiceKey());
            // The dialog is shown only when a request is sent, because the callbacks are what hide
            // it.
            if (appUtils.isNetworkAvailable()) {
                showProgressDialog();
                ApiClient.getInstance(ABLayoutBusActivity.this).getSeatLayout(seatLayoutRequest, ABLayoutBusActivity.this);
            } else {
                showMessageDialog(getString(R.string.no_internet_connection));
            }
        }

        continueButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (selectedSeats.size() == 0) {
                    Toast.makeText(getApplicationContext(), getString(R.string.screens_select_seat), Toast.LENGTH_LONG).show();
                    return;
                }
                // The fares are summed from the picked seats: 6 what one adult pays, 9 base fare,
                // 8 service tax.
                String totalFare = formatFare(sumField(6));
                searchData.setTotalfare(totalFare);
                searchData.setComplete_basefare(formatFare(sumField(9)));
                searchData.setComplete_servicefare(formatFare(sumField(8)));

                Bundle searchInfoBundle = new Bundle();
                searchInfoBundle.putString("TAG", "ABLayoutBusActivity");
                searchInfoBundle.putSerializable("Search", searchData);
                searchInfoBundle.putSerializable("Service", serviceDetails);
                searchInfoBundle.putSerializable("ServiceDetails", seatListResponse);
                // A new list is put in, so the bundle does not hold the live selection list.
                searchInfoBundle.putSerializable("SeatList", new ArrayList<>(selectedSeats));
                searchInfoBundle.putString("ServiceNo", serviceDetails.getServiceNumber());
                // The total fare is sent again under its own key beside the updated searchData.
                searchInfoBundle.putString("fare", totalFare);
                searchInfoBundle.putSerializable("ServiceList", serviceListResponse);
                Intent intent = new Intent(ABLayoutBusActivity.this, ABRightNavigationActivity.class);
                intent.putExtra("searchInfo", searchInfoBundle);
                startActivity(intent);
            }
        });
    }

    /**
     * A reply with a seat list is drawn; any other reply shows its message, or a generic one.
     */
    @Override
    public void onSuccess(ABSeatListResponse response) {
        hideProgressDialog();
        // The reply is drawn only when it carries a seat list. Otherwise its own message is
        // preferred over the generic one.
        if (response != null && response.getTotalSeatList() != null) {
            seatListResponse = response;
            maxSeats = parseNumber(response.getMaxNumberOfSeats());
            // Each deck has its own row and column counts, and unparsable counts become 0, which
            // hides that deck.
            showDeck(lowerDeckLayout, lowerDeckText, response.getTotalSeatList().getLowerdeck_seat_nos(),
                    parseNumber(response.getLowerTotalRows()), parseNumber(response.getLowerTotalColumns()));
            showDeck(upperDeckLayout, upperDeckText, response.getTotalSeatList().getUpperdeck_seat_nos(),
                    parseNumber(response.getUpperTotalRows()), parseNumber(response.getUpperTotalColumns()));
        } else if (response != null && response.getSeatLayoutMessage() != null) {
            showMessageDialog(response.getSeatLayoutMessage());
        } else {
            showMessageDialog(getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onFailure(String errorMessage) {
        hideProgressDialog();
        if (appUtils.isNetworkAvailable())
            showMessageDialog(getString(R.string.something_went_wrong));
        else
            showMessageDialog(getString(R.string.no_internet_connection));
    }

    /**
     * Lays one deck out as rows of cells, each seat at its row and column; cells without a seat
     * stay empty. A deck without seats is hidden with its title.
     */
    private void showDeck(LinearLayout deckLayout, TextView deckTitle, List<String> seats, int rows, int columns) {
        // Old cells are removed first, so a second reply redraws the deck rather than adding to
        // it.
        deckLayout.removeAllViews();
        if (seats == null || seats.size() == 0 || rows == 0 || columns == 0) {
            deckTitle.setVisibility(View.GONE);
            deckLayout.setVisibility(View.GONE);
            return;
        }
        deckTitle.setVisibility(View.VISIBLE);
        deckLayout.setVisibility(View.VISIBLE);

        // Rows and columns come from fields 1 and 2 and count from 0. A seat "12,0,3,..." lands in
        // row 0, column 3. A seat outside the declared size is dropped, and when two seats share a
        // cell the later one wins.
        String[][] grid = new String[rows][columns];
        for (String seat : seats) {
            String[] fields = seatFields(seat);
            int row = parseNumber(fields[1]);
            int column = parseNumber(fields[2]);
            if (row < rows && column < columns) {
                grid[row][column] = seat;
            }
        }

        // 40 dp cells with 4 dp margins, converted to pixels. At density 2.0 that is 80 px cells
        // with 8 px margins.
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        int margin = (int) (4 * getResources().getDisplayMetrics().density);
        for (int r = 0; r < rows; r++) {
            LinearLayout rowLayout = new LinearLayout(this);
            rowLayout.setOrientation(LinearLayout.HORIZONTAL);
            for (int c = 0; c < columns; c++) {
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
                params.setMargins(margin, margin, margin, margin);
                // An empty cell still gets a plain View of the same size, so the columns stay
                // aligned.
                if (grid[r][c] == null) {
                    rowLayout.addView(new View(this), params);
                } else {
                    rowLayout.addView(seatView(grid[r][c]), params);
                }
            }
            deckLayout.addView(rowLayout);
        }
    }

    /**
     * Builds one cell labelled with the seat number (field 0) and wires its tap handling.
     */
    private TextView seatView(final String seat) {
        String[] fields = seatFields(seat);
        final TextView seatText = new TextView(this);
        seatText.setText(fields[0]);
        seatText.setGravity(Gravity.CENTER);
        seatText.setTextSize(12);
        seatText.setBackgroundResource(R.drawable.screens_seat);
        // Any availability other than "A", ignoring case, counts as booked. This includes an empty
        // field.
        if (!"A".equalsIgnoreCase(fields[5])) {
            // Booked seats are shown greyed and cannot be picked.
            seatText.setEnabled(false);
            seatText.setTextColor(Color.DKGRAY);
            return seatText;
        }
        seatText.setTextColor(Color.BLACK);
        seatText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The view's selected flag records whether this seat is currently picked.
                if (seatText.isSelected()) {
                    selectedSeats.remove(seat);
                    seatText.setSelected(false);
                    seatText.setTextColor(Color.BLACK);
                } else if (maxSeats > 0 && selectedSeats.size() >= maxSeats) {
                    Toast.makeText(getApplicationContext(), getString(R.string.screens_max_seats, maxSeats), Toast.LENGTH_LONG).show();
                } else {
                    selectedSeats.add(seat);
                    seatText.setSelected(true);
                    seatText.setTextColor(Color.WHITE);
                }
                // The summary is refreshed after every tap, refused ones included.
                showSelection();
            }
        });
        return seatText;
    }

    /**
     * Joins the picked seat numbers with ", " in pick order (e.g. "3, 7") and shows the fare
     * (field 6) summed over them.
     */
    private void showSelection() {
        StringBuilder seatNumbers = new StringBuilder();
        for (int i = 0; i < selectedSeats.size(); i++) {
            if (i > 0) {
                seatNumbers.append(", ");
            }
            seatNumbers.append(seatFields(selectedSeats.get(i))[0]);
        }
        selectedSeatsText.setText(getString(R.string.screens_seats_label, seatNumbers.toString()));
        fareText.setText(getString(R.string.rupeestring) + formatFare(sumField(6)));
    }

    /**
     * A field that fails to parse, or is missing from a short seat string, adds nothing. For
     * example, fares "500" and "" sum to 500.
     */
    private double sumField(int index) {
        double sum = 0;
        for (String seat : selectedSeats) {
            try {
                sum += Double.parseDouble(seatFields(seat)[index]);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return sum;
    }

    private static String[] seatFields(String seat) {
        // Spaces are removed first. The limit -1 keeps trailing empty fields, so "5,0,1,,,A,"
        // still gives 7 fields and index 6 stays reachable as "".
        return seat.replace(" ", "").split(",", -1);
    }

    /**
     * Surrounding spaces are trimmed, so " 12 " gives 12. Null or non-numeric text gives 0.
     */
    private static int parseNumber(String number) {
        try {
            return Integer.parseInt(number.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    // Whole amounts are shown without decimals, e.g. 1000 rather than 1000.00.
    private static String formatFare(double fare) {
        if (fare == Math.floor(fare)) {
            return String.valueOf((long) fare);
        }
        // Locale.US keeps the decimal point as '.', so 1050.5 becomes "1050.50".
        return String.format(Locale.US, "%.2f", fare);
    }
}
