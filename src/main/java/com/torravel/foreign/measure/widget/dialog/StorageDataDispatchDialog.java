/*
 * Hands stored scale records out to users. The builder injects the record list, the user list and
 * the callback, and setupLists fills two lists: checkable records under a select-all row, and
 * users. Tapping a user assigns every checked record to that user, builds a measured-data model
 * from each record that converts, and removes the checked records. When no records remain the
 * dialog dismisses itself, and every dismiss passes the models gathered so far to the callback.
 * The record list is the caller's own object, so removals show there too.
 */
package com.torravel.foreign.measure.widget.dialog;

import android.content.Context;
import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.torravel.foreign.base.adapter.BaseAdapter;
import com.torravel.foreign.base.view.OnItemClickListener;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.measure.model.MeasuredDataModel;
import com.torravel.foreign.other.widget.dialog.BaseCustomDialog;
import com.torravel.foreign.other.widget.dialog.BaseDialog;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.user.model.UserModel;
import com.dravanex.scale.model.BleScaleData;
import com.dravanex.scale.model.ScaleMeasuredBean;
import com.qnniu.masaru.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 离线数据分发对话框
 */
public class StorageDataDispatchDialog extends BaseCustomDialog {

    public static class DispatchDialogBuilder extends BaseDialog.BaseDialogBuilder<StorageDataDispatchDialog> {
        ArrayList<ScaleMeasuredBean> scaleDatas;
        List<UserModel> users;
        DispatchCallback callback;

        @Override
        public StorageDataDispatchDialog create() {
            // The dialog's only option item is the delete-data-and-exit string, set before
            // prepare() and apply(dialog) run.
            items=new String[]{
                    context.getResources().getString(R.string.delete_data_and_exit)
            };
            prepare();
            StorageDataDispatchDialog dialog=new StorageDataDispatchDialog(context);
            apply(dialog);
            // These fields must be set before setupLists, which reads scaleDatas and users. A
            // builder with no record list fails there on scaleDatas.size().
            dialog.scaleDatas = scaleDatas;
            dialog.users = users;
            dialog.callback = callback;
            dialog.setupLists();
            return dialog;
        }

        public DispatchDialogBuilder setCallback(DispatchCallback callback) {
            this.callback = callback;
            return this;
        }

        public DispatchDialogBuilder setScaleDatas(ArrayList<ScaleMeasuredBean> scaleDatas) {
            this.scaleDatas = scaleDatas;
            return this;
        }

        public DispatchDialogBuilder setUsers(List<UserModel> users) {
            this.users = users;
            return this;
        }
    }

    public interface DispatchCallback {
        void onDispatched(List<MeasuredDataModel> datas);
    }

    @BindView(R.id.storageDisTv)
    TextView storageDisTv;

    @BindView(R.id.datasLv)
    RecyclerView datasLv;

    @BindView(R.id.usersLv)
    RecyclerView usersLv;

    List<MeasuredDataModel> measuredDataModels;

    ArrayList<ScaleMeasuredBean> scaleDatas;
    List<UserModel> users;
    DispatchCallback callback;
    DataAdapter adapter;

    public StorageDataDispatchDialog(Context context) {
        super(context);
        // This relies on the bound views already existing when super(context) returns; otherwise
        // these calls fail on null.
        datasLv.setLayoutManager(new LinearLayoutManager(getContext()));
        usersLv.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    @Override
    protected void setupContent(FrameLayout flContent) {
        LayoutInflater.from(getContext()).inflate(R.layout.storage_data_distribution_dialog, flContent, true);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The callback fires on every dismiss, including one before all records are dispatched. In
        // that case it gets only the models built so far, possibly an empty list.
        if (callback!=null){
            DebugLog.logDebug("StorageDataDispatchDialog","measuredDataModels.size:"+measuredDataModels.size());
            callback.onDispatched(measuredDataModels);
        }
    }

    class UserListAdapter extends BaseAdapter<UserModel, UserListAdapter.UserViewHolder> {

        @Override
        protected int getItemLayoutId() {
            return R.layout.storage_data_distribution_user_item;
        }

        @Override
        protected UserViewHolder createViewHolder(View v) {
            return new UserViewHolder(v);
        }

        @Override
        protected void bindViewHolder(UserViewHolder viewHolder, UserModel model) {
            model.loadAvatar(viewHolder.userHeadIv);
            viewHolder.userNameTv.setText(model.getDisplayName());
        }

        class UserViewHolder extends BaseAdapter.ViewHolder {

            @BindView(R.id.userHeadIv)
            ImageView userHeadIv;
            @BindView(R.id.userNameTv)
            TextView userNameTv;

            public UserViewHolder(View item) {
                super(item);
            }
        }
    }

    /**
     * Position 0 is the select-all row, and record i sits at position i + 1. selectedMap holds
     * checked state keyed by record index, and absent keys read as false.
     */
    class DataAdapter extends RecyclerView.Adapter<DataAdapter.DataViewHolder> implements View.OnClickListener {
        boolean allSelected=false;

        SparseBooleanArray selectedMap=new SparseBooleanArray();

        DataAdapter(){
            resetSelection();
        }

        @Override
        public DataViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View richView;
            // View type 0 (position 0) gets the select-all layout and every other position gets
            // the record layout. All row clicks go to this adapter's onClick.
            int layoutId = viewType==0? R.layout.storage_data_select_choose_all : R.layout.storage_data_destribution_data_item;
            richView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
            richView.setOnClickListener(this);
            return new DataViewHolder(richView);
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? 0 : 1;
        }

        @Override
        public int getItemCount() {
            return scaleDatas.size() + 1;
        }


        @Override
        public void onBindViewHolder(DataViewHolder holder, int position) {
            // The tag carries the adapter position so onClick can tell which row was tapped. It is
            // rewritten on each bind because holders are recycled.
            holder.itemView.setTag(position);
            if (position == 0) {
                holder.chooseIv.setImageResource(allSelected ? R.drawable.choose_blue_background : R.drawable.common_icon_checkbox_none);
            } else {
                int realPosition = position - 1;
                BleScaleData scaleData = scaleDatas.get(realPosition).getScaleData();
                holder.weightTv.setText(WeightUnitUtils.formatWeightWithLabel((float)scaleData.getWeight(),getContext()));
                holder.timeTv.setText(DateUtils.formatWithPattern(scaleData.getMeasureTime(),"MM-dd HH:mm"));
                holder.chooseIv.setImageResource(selectedMap.get(realPosition)?R.drawable.choose_blue_background:R.drawable.common_icon_checkbox_none);
            }
        }

        @Override
        public void onClick(View v) {
            int position = (int) v.getTag();
            if (position == 0) {
                // Toggling the header checks or unchecks every record at once. Toggling one record
                // recomputes the header, so unchecking any record clears select-all.
                allSelected = !allSelected;
                for (int i = 0; i < scaleDatas.size(); i++) {
                    selectedMap.put(i, allSelected);
                }
            } else {
                int realPosition = position - 1;
                boolean selected = selectedMap.get(realPosition);
                selectedMap.put(realPosition, !selected);
                allSelected = isAllSelected();
            }
            // The whole list is redrawn because one click can change every row's checkbox.
            notifyDataSetChanged();
        }

        public boolean isAllSelected() {
            // An empty record list returns true, since no record is unchecked.
            for (int i = 0; i < scaleDatas.size(); i++) {
                if (!selectedMap.get(i))
                    return false;
            }
            return true;
        }

        public List<ScaleMeasuredBean> getSelectedScaleDatas() {
            List<ScaleMeasuredBean> selectedList = new ArrayList<>();
            for (int i = 0; i < scaleDatas.size(); i++) {
                if (selectedMap.get(i)) {
                    selectedList.add(scaleDatas.get(i));
                }
            }
            return selectedList;
        }

        public void resetSelection() {
            selectedMap.clear();
            // Only a lone record starts checked. With 1 record, the header and that record are
            // checked; with 3 records, nothing is.
            allSelected = scaleDatas.size() == 1;
            for (int i = 0; i < scaleDatas.size(); i++) {
                selectedMap.put(i, allSelected);
            }
        }

        class DataViewHolder extends RecyclerView.ViewHolder {

            ImageView chooseIv;
            TextView weightTv;
            TextView timeTv;

            public DataViewHolder(View item) {
                super(item);
                chooseIv = item.findViewById(R.id.chooseDataIv);
                weightTv = item.findViewById(R.id.dataWeightTv);
                timeTv = item.findViewById(R.id.dataTimeTv);
            }
        }

    }

    public void setupLists() {
        // Both adapters are built here, so this must run after scaleDatas, users and callback are
        // set. measuredDataModels starts empty and gathers models across all user taps.
        measuredDataModels = new ArrayList<>(scaleDatas.size());
        adapter = new DataAdapter();
        datasLv.setAdapter(adapter);

        // This local adapter shadows the field, which is why the click handler reaches the record
        // adapter through StorageDataDispatchDialog.this.adapter.
        UserListAdapter adapter = new UserListAdapter();
        adapter.setItems(users);
        adapter.setOnItemClickListener(new OnItemClickListener<UserModel>() {
            @Override
            public void onItemClick(int position, UserModel item) {
                // Without a callback, user taps do nothing.
                if(callback!=null){
                    List<ScaleMeasuredBean> selectedDatas = StorageDataDispatchDialog.this.adapter.getSelectedScaleDatas();
                    // With no record checked, a toast asks for a selection and nothing else
                    // changes.
                    if(selectedDatas==null || selectedDatas.isEmpty()){
                        ToastUtil.showToast(getContext(),getContext().getResources().getString(R.string.chooseDatedistribution_selectData));
                    }else{
                        for(ScaleMeasuredBean scaleData:selectedDatas){
                            // The user is set on the stored record itself before conversion, so
                            // the record carries the chosen user even when toResultBean() yields
                            // null.
                            scaleData.setUser(item.toBleUser());
                            ScaleMeasuredBean scaleDataFromServer = scaleData.toResultBean();
                            // A model is added only when toResultBean() is not null. The record is removed
                            // below either way.
                            if(scaleDataFromServer!=null){
                                MeasuredDataModel dataModel = new MeasuredDataModel();
                                dataModel.updateFromScaleData(scaleDataFromServer.getScaleData(),item);
                                measuredDataModels.add(dataModel);
                            }
                        }
                        // removeAll drops every record equal to a checked one. Because the dialog
                        // holds the caller's list object, the caller's list shrinks too.
                        StorageDataDispatchDialog.this.scaleDatas.removeAll(selectedDatas);
                        if(StorageDataDispatchDialog.this.scaleDatas.size()==0){//分配完成
                            StorageDataDispatchDialog.this.dismiss();
                        }else{
                            // After a partial dispatch the remaining records get a fresh
                            // selection: if exactly one is left, it is checked automatically.
                            StorageDataDispatchDialog.this.adapter.resetSelection();
                            StorageDataDispatchDialog.this.adapter.notifyDataSetChanged();//更新列表
                        }
                    }
                }
            }
        });
        usersLv.setAdapter(adapter);
    }
}
