/*
 * Builds a QR code bitmap off the UI thread and shows it in an ImageView. The constructor stores
 * the context, the text and the target view. doInBackground decodes the launcher icon and encodes
 * the text with that icon as a centre logo. onPostExecute then closes the activity's progress bar
 * and either sets the image or shows a toast. As with any AsyncTask, each instance can be executed
 * only once.
 */
package com.peltavo.ihv.thread;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.widget.ImageView;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.BGAQRCodeUtil;
import cn.bingoogolapple.qrcode.zxing.QRCodeEncoder;

import com.peltavo.ihv.R;
import com.peltavo.ihv.activity.VisitorAuthDetailActivityBackup;

public class AnsyTaskQRcodeCreate extends AsyncTask<Void, Void, Bitmap> {

    private Context context;
    private ImageView iv;
    private String strQR;

    public AnsyTaskQRcodeCreate(Context context, String strQR, ImageView iv) {
        this.context = context;
        this.iv = iv;
        this.strQR = strQR;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        Bitmap logo = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);

        // The size is converted from 150 dp to pixels so the code keeps the same physical size on
        // every screen density. The "#00000000" colour has zero alpha, so the background is
        // transparent.
        return QRCodeEncoder.syncEncodeQRCode(strQR, BGAQRCodeUtil.dp2px(context, 150), Color.parseColor("#FF000000"), Color.parseColor("#00000000"), logo);
    }

    /**
     * Runs on the UI thread. context must be a VisitorAuthDetailActivityBackup or the cast throws. A
     * null bitmap means encoding failed.
     */
    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ((VisitorAuthDetailActivityBackup)context).dismissProcessBar();
        if (bitmap != null) {
            iv.setImageBitmap(bitmap);
        } else {
            Toast.makeText(context, "生成带logo的中文二维码失败", Toast.LENGTH_SHORT).show();
        }
    }
}
