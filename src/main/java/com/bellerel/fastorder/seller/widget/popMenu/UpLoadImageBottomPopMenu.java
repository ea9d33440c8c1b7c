package com.bellerel.fastorder.seller.widget.popMenu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.library.BottomPushPopupWindow;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

/**
 * Bottom menu to get a picture: 拍照 (result 3, bitmap in extra "data"), 从相册选择 (result 2,
 * uri in getData()), 取消. The activity crops the picture with photoClip (result 4, bitmap in
 * extra "data").
 */
public class UpLoadImageBottomPopMenu<T> extends BottomPushPopupWindow<String> {

    private static final int GALLERY = 2;
    private static final int CAMERA = 3;
    private static final int CLIP = 4;

    private Activity activity;

    public UpLoadImageBottomPopMenu(Activity activity, String storeId) {
        super(activity, storeId);
        this.activity = activity;
    }

    @Override
    protected View generateCustomView(Context context, String storeId) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setBackgroundColor(ResourceManagerUtil.getColor(R.color.app_base));
        addItem(layout, "拍照", new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA);
        addItem(layout, "从相册选择", new Intent(Intent.ACTION_PICK).setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*"), GALLERY);
        addItem(layout, "取消", null, 0);
        return layout;
    }

    // One row of the menu; a click closes the menu and starts the intent, if any.
    private void addItem(LinearLayout layout, String text, final Intent intent, final int requestCode) {
        int padding = (int) (14 * layout.getResources().getDisplayMetrics().density);
        TextView item = new TextView(layout.getContext());
        item.setText(text);
        item.setGravity(Gravity.CENTER);
        item.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        item.setTextColor(ResourceManagerUtil.getColor(R.color.txt_main));
        item.setBackgroundColor(ResourceManagerUtil.getColor(R.color.white));
        item.setPadding(0, padding, 0, padding);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (intent != null) {
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // no gap above the first row, a line between rows, a wider gap above 取消
        params.topMargin = layout.getChildCount() == 2 ? padding / 2 : layout.getChildCount();
        layout.addView(item, params);
    }

    public void photoClip(Uri uri) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        activity.startActivityForResult(intent, CLIP);
    }

    // The crop screen takes a uri, so the camera's bitmap is saved to the gallery first.
    public void photoClip(Bitmap bitmap) {
        String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, null, null);
        if (uri != null) {
            photoClip(Uri.parse(uri));
        }
    }
}
