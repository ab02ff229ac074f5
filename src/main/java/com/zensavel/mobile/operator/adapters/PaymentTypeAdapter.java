/*
 * Fills a grid of payment options, each cell showing a title and, under conditions checked in
 * getView, a logo loaded by Picasso. Cells are inflated only when no recycled view is passed, and
 * each keeps its holder in its tag. Every bind sets both the logo visibility and the title text,
 * so a reused cell shows nothing from the payment it held before.
 */
package com.zensavel.mobile.operator.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zensavel.mobile.operator.ABPassengerInfoActivity;
import com.zensavel.mobile.operator.datamodel.ABPayment;
import com.app.mayuriTravels.R;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class PaymentTypeAdapter extends BaseAdapter {


    private final Context context;
    /**
     * Set in the constructor, while getView fetches its own inflater from the context.
     */
    private LayoutInflater inflater = null;
    private PaymentViewHolder holder = null;
    /**
     * The constructor replaces this empty list with its argument, and getCount reads whichever
     * list is here.
     */
    ArrayList<ABPayment> payments = new ArrayList<>();


    public PaymentTypeAdapter(ABPassengerInfoActivity c, ArrayList<ABPayment> payments) {
        context = c;
        inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.payments = payments;
    }


    @Override
    public int getCount() {
        return payments.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position boxed as an Integer, not the payment, so callers index payments
        // themselves.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // With a null root, the XML root's layout params are not applied to the cell.
            convertView = layoutInflater.inflate(R.layout.gridview_item, null);
            holder = new PaymentViewHolder();
            holder.logoView = convertView.findViewById(R.id.paymentImageview);
            holder.nameView = convertView.findViewById(R.id.paymentnameTextview);
            convertView.setTag(holder);
        } else {
            holder = (PaymentViewHolder) convertView.getTag();
        }

        // The logo branch runs only when the logo URL and pay type name are non-null and
        // show_image is exactly "1". Otherwise the logo is hidden and only the title is set.
        if (payments.get(position).getPay_type_logo() != null &&
                payments.get(position).getShow_image() != null && payments.get(position).getShow_image().equals("1")
                && payments.get(position).getPay_type_name() != null) {

            // An empty URL hides the logo. Otherwise Picasso loads asynchronously, and a new
            // request into a reused ImageView replaces any pending one for that view.
            if (!payments.get(position).getPay_type_logo().isEmpty()) {
                Picasso.with(context).load(payments.get(position).getPay_type_logo()).into(holder.logoView);
                holder.logoView.setVisibility(View.VISIBLE);
            } else {
                holder.logoView.setVisibility(View.GONE);
            }
            holder.logoView.invalidate();
            // The title is shown, not the pay type name, although the name was required to enter
            // this branch.
            holder.nameView.setText(payments.get(position).getTitle());
            holder.nameView.invalidate();
            holder.nameView.setTag(position);
        } else {
            // In this branch the logo is hidden, since a reused cell may still show another
            // payment's, and the title is set only when it is non-null, else cleared.
            holder.logoView.setVisibility(View.GONE);
            if (payments.get(position).getTitle() != null) {
                holder.nameView.setText(payments.get(position).getTitle());
                holder.nameView.invalidate();
                holder.nameView.setTag(position);
            } else {
                // Clears any title a recycled cell still shows.
                holder.nameView.setText("");
            }
        }

        return convertView;
    }


    /**
     * Kept in each cell's tag so the logo and title views are looked up once per inflated cell.
     */
    public class PaymentViewHolder {
        private ImageView logoView;
        private TextView nameView;
    }
}
