/*
 * Shows a bottom pop-up that offers to dial a given phone number. The constructor hands the number
 * to the parent window. generateCustomView inflates the layout, shows the number on the call row
 * and wires both rows to close the menu.
 */
package com.bellerel.fastorder.seller.widget.popMenu;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.library.BottomPushPopupWindow;

public class TouchUsBottomPopMenu<T extends AppCompatActivity> extends BottomPushPopupWindow<String> {


    private TextView pop_touchUs;
    private TextView cancel;


    public TouchUsBottomPopMenu(Context context, String phone) {
        super(context, phone);
    }

    @Override
    protected View generateCustomView(final Context context, final String phone) {
        View v = View.inflate(context, R.layout.popup_touchus, null);
        cancel = (TextView) v.findViewById(R.id.cancel);
        pop_touchUs = (TextView) v.findViewById(R.id.pop_touchUs);
        // String concatenation turns a null phone into the text "null" on this label.
        pop_touchUs.setText("拨打电话：" + phone);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        pop_touchUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null number shows a retry toast instead of dialing; ACTION_DIAL opens the
                // dialer with the number filled in rather than placing the call.
                if (phone != null) {
                    Intent intent = new Intent(Intent.ACTION_DIAL);
                    intent.setData(Uri.parse("tel:" + phone));
                    context.startActivity(intent);
                } else {
                    Toast.makeText(context, "未获取到电话号,请重试", Toast.LENGTH_SHORT).show();
                }
                // The menu closes in both branches, after the dialer intent or the toast.
                dismiss();
            }
        });
        return v;
    }
}
