/*
 * Lists Bluetooth devices by name and hardware address and puts a tick beside the device that is
 * currently connected. Connection state is read on every bind from two shared singletons,
 * BluStatusUtil for the status and BluManager for the device, so the adapter must be notified
 * again for the tick to follow a connect or disconnect.
 */
package com.bellerel.fastorder.seller.adapter;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.bellerel.fastorder.seller.R;
import com.bellerel.fastorder.seller.Service.BluMaintainService;
import com.bellerel.fastorder.seller.utils.BluManager;
import com.bellerel.fastorder.seller.utils.BluStatusUtil;
import com.bellerel.fastorder.seller.utils.ResourceManagerUtil;

import java.util.List;

public class BluDeviceAdapter extends AutoRVAdapter<BluetoothDevice> {

    public BluDeviceAdapter(Context context, List<BluetoothDevice> list) {
        super(context, list);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BluetoothDevice dev = list.get(position);

        holder.getTextView(R.id.tv_blu_name).setText(dev.getName());
        holder.getTextView(R.id.tv_blu_code).setText(dev.getAddress());

        // The tick needs both a CONNECTED status and a BluManager device whose address equals this
        // row's; every other path clears the image so a recycled row drops an old tick.
        if (BluStatusUtil.getInstance().getStatus() == BluMaintainService.CONNECTED) {
            if (BluManager.getInstance().getDevice() != null) {
                if(BluManager.getInstance().getDevice().getAddress().equals(dev.getAddress())){
                    holder.getImageView(R.id.iv_blu_status).setImageDrawable(ResourceManagerUtil.getDrawable(R.drawable.tick_1));
                }else{
                    holder.getImageView(R.id.iv_blu_status).setImageDrawable(null);
                }
            }
            else
                holder.getImageView(R.id.iv_blu_status).setImageDrawable(null);
        }else{
            holder.getImageView(R.id.iv_blu_status).setImageDrawable(null);
        }
    }


    @Override
    public int onCreateViewLayoutID(int viewType) {
        return R.layout.item_blu;
    }

}
