/*
 * Builds an in-app debug panel: a list of key/value rows with the app version, GAID, each SDK
 * adapter's library version, pay products, ad places and test actions. performData fills the
 * shared items list through addItem, DebugAdapter draws each DebugItem into a recycled row, and
 * each row's button calls back into performItemAction, which picks an action by the row key. The
 * close button does not remove the view; it asks the activity service to hide the panel. In init
 * the adapter is created before performData runs, so each addItem call can notify it.
 */
package com.nf.view.debug;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import app.billing.PayAdapterBase;

import com.nf.activity.ActivityBase;
import com.nf.ad.base.AdBase;
import com.nf.ad.base.AdInterface;
import com.nf.ad.data.AdParam;
import com.nf.ad.data.NFAdSceneParam;
import com.nf.adapter.AdapterBase;
import com.nf.pay.NFPayData;
import com.snake.io.slither.merge.fun.game.R;

import sdk.SdkManager;
import share.ShareHelper;
import util.ChannelUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

//调试View
public class DebugView extends RelativeLayout {
    /**
     * Raw list of DebugItem, shared by reference with DebugAdapter, so rows added here appear once
     * the adapter is notified; every read casts back to DebugItem.
     */
    private final List items = new ArrayList<>();
    private DebugAdapter adapter;
    private ListView listView;
    private ImageButton closeButton;
    private Context context;
    public DebugView(Context context) {
        super(context);
        init(context, null);
        this.context = context;
    }

    public DebugView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
        this.context = context;
    }

    public DebugView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
        this.context = context;
    }

    /**
     * One row of the panel: key decides what the row's button does, editable swaps the value
     * TextView for an EditText, and queryable shows the button.
     */
    private static class DebugItem{
        protected String key;
        protected String value;
        protected boolean editable = false;
        protected boolean queryable = false;
        protected int type;//对应支付类型、广告类型 用于获取SDK数据
        /** Presses of an ad row's button: even shows the ad, odd closes it. */
        protected int clickCount = 0;
    }

    /**
     * Appends a row and refreshes the list if the adapter exists; returns the item so callers can
     * set its type afterwards.
     */
    private DebugItem addItem(String key, String value, boolean editable, boolean queryable) {
        DebugItem item = new DebugItem();
        item.key = key;
        item.value = value;
        item.editable = editable;
        item.queryable = queryable;
        items.add(item);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return item;
    }

    private void init(Context context, AttributeSet attrs) {
        setClickable(true);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // 加载DebugView的布局
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this view itself, so the lookups below
        // search inside the panel.
        View view = inflater.inflate(R.layout.nf_debug_list_view, this, true);
        listView = view.findViewById(R.id.debugListView);
        // 初始化关闭按钮点击事件
        closeButton = view.findViewById(R.id.closeButton);
        adapter = new DebugAdapter(this, context, items);
        listView.setAdapter(adapter);
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                //隐藏调试界面
                SdkManager.getActivityService().setDebugViewVisible(false);
            }
        });
        performData();
        // A plain row tap only shows a toast with the key; the real actions run from the row's
        // button.
        listView.setOnItemClickListener((parent, itemView, position, id) -> handleItemClick(parent,itemView, position,id));
    }
    private void handleItemClick(AdapterView parent, View view, int position, long id) {
        DebugItem info = (DebugItem) items.get(position);
        String targetKey = info.key;
        Toast.makeText(getContext(), "Click\uff1a" + targetKey, Toast.LENGTH_SHORT).show();
    }

    /**
     * Dispatches on the row key in a fixed order: "testCheckOrder" must be tested before the
     * generic "test" prefix, because it also starts with "test"; "testOrder" falls through to the
     * generic branch and sends its EditText text to testAction.
     */
    private void performItemAction(int position, DebugAdapter.ViewHolder holder) {
        DebugItem info = (DebugItem) items.get(position);
        String targetKey = info.key;
        if(targetKey.equals("Click Share Image")){
            SdkManager.getShareManager().share((Activity)getContext(), ShareHelper.ShareType.ImageOnly,"");
        }else if(targetKey.startsWith("Pay")){
            PayAdapterBase payAdapter = SdkManager.getAdapterManager().getPayAdapter();
            if(payAdapter != null){
                // Pay rows carry their pay id in type, so a row built from pay id 3 (key "Pay3")
                // calls pay(3).
                payAdapter.pay(info.type);
            }
        }else if(targetKey.equals("testCheckOrder")){
            PayAdapterBase payAdapter = SdkManager.getAdapterManager().getPayAdapter();
            if(payAdapter != null){
                payAdapter.checkOrder();
            }
        }else if(targetKey.startsWith("test")){
            String value = holder.editText.getText().toString();
            ActivityBase activityBase = (ActivityBase)SdkManager.getActivityService().getActivity();
            if(activityBase != null){
                activityBase.testAction(targetKey,value);
            }
        }else if(targetKey.startsWith("showAdInspector")){
            if(SdkManager.getAdManager() != null && SdkManager.getAdManager().getAdBase() != null){
                SdkManager.getAdManager().getAdBase().showAdInspector();
            }
        }else if(targetKey.startsWith("AdPlace=")){
            // 点击次数为偶数时展示广告，奇数时关闭
            int clickCount = info.clickCount++;
            // Scene rows hold their scene key as value; ad-map rows hold an empty value, and if
            // the lookup returns null the row's own type is used with an empty place id.
            String value = holder.valueView.getText().toString();
            NFAdSceneParam sceneParam =SdkManager.getAdManager().getParamIdx(value);
            AdParam adParam = new AdParam();
            if(sceneParam != null){
                adParam.mCpPlaceId = sceneParam.palaceId;
                adParam.mType = sceneParam.adType;
            }else{
                adParam.mCpPlaceId = "";
                adParam.mType = info.type;
            }
            // Every test ad uses this same fixed position and size.
            adParam.mPosX = 10;
            adParam.mPosY = 200;
            adParam.mHeight = 85;
            adParam.mWidth = 85;
            if((clickCount % 2 == 0)){
                SdkManager.getAdManager().showConfigAd(adParam);
                holder.queryButton.setText("remove");
            }else{
                holder.queryButton.setText("ok");
                SdkManager.getAdManager().closeConfigAd(adParam);
            }
        }
    }
    /**
     * Clears and rebuilds every row, so it can be called again to refresh the panel; order within
     * each group follows the map's own iteration order.
     */
    public void performData(){
        items.clear();
        addItem("App Version", ChannelUtil.getAppVersion(), false, false);
        addItem("gaid", ChannelUtil.getGaid(), false, false);
        Map<String, AdapterBase> map = SdkManager.getAdapterManager().getAdapters();
        for(String key : map.keySet()){
            AdapterBase base = map.get(key);
            addItem(base.getLibName(), base.getLibVersionCode(), false, false);
        }
        PayAdapterBase payAdapter = SdkManager.getAdapterManager().getPayAdapter();
        if(payAdapter != null){
            Map<Integer, NFPayData> payDataMap = payAdapter.payDataMap;
            if(payDataMap != null){
                for(Integer key : payDataMap.keySet()){
                    NFPayData payData = payDataMap.get(key);
                    // Key is "Pay" plus the pay id and value is the product id; type keeps the id
                    // for the pay call.
                    DebugItem item = addItem("Pay"+payData.mPayId, payData.mProductId, false, true);
                    item.type = payData.mPayId;
                }
                // These two test rows appear only when a pay adapter with a non-null pay data map
                // exists.
                addItem("testCheckOrder", "checkOrder", false, true);
                addItem("testOrder", "testOrder", true, true);
            }
        }
        addItem("showAdInspector", "", false, true);
        Map<String, NFAdSceneParam> sceneMap = SdkManager.getAdManager().getSceneMap();
        if(sceneMap != null){
            for(String key : sceneMap.keySet()){
                addItem("AdPlace="+key,key, false, true);
            }
        }

        AdBase adBase = SdkManager.getAdapterManager().getAdBase("nf_ad");
        if(adBase!= null){
            if(adBase.getAdMap() != null){
                for(Map.Entry<String,AdInterface> entry : adBase.getAdMap().entrySet()){
                    AdInterface base = entry.getValue();
                    // Key joins the ad type and map key, e.g. type 2 and key "x" give "AdPlace=2
                    // mParamAdx"; the empty value sends performItemAction to its type fallback.
                    DebugItem item = addItem("AdPlace="+base.mType+" mParamAd"+entry.getKey(),"", false, true);
                    item.type = base.mType;
                }
            }
        }
        addItem("Click Share Image", "test", false, true);
    }
    /**
     * Returning false leaves touches not taken by the child views unconsumed, so they go back up
     * to the parent views.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return false;
    }


    /**
     * Binds each DebugItem to a row layout and sends button presses back to the owning DebugView.
     */
    private static class DebugAdapter extends BaseAdapter {
        private final Context context;
        private final List items;
        private DebugView debugView;
        public DebugAdapter(DebugView debugView,Context context, List items) {
            this.context = context;
            this.items = items;
            this.debugView = debugView;
        }

        private void handleQueryClick(int position, ViewHolder holder, View view) {
            debugView.performItemAction(position, holder);
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates and caches the child views only for a new row; a recycled row reuses its
            // ViewHolder from the tag.
            if (convertView == null) {
                LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.nf_debug_list_item, parent, false);
                holder = new ViewHolder();
                holder.keyView = convertView.findViewById(R.id.keyTextView);
                holder.valueView = convertView.findViewById(R.id.valueTextView);
                holder.editText = convertView.findViewById(R.id.editTextValue);
                holder.queryButton = convertView.findViewById(R.id.queryButton);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            DebugItem dataItem = (DebugItem) items.get(position);
            holder.keyView.setText(dataItem.key);
            holder.valueView.setText(dataItem.value);

            // The EditText is reset to the item's value on every bind, so text typed in a row is
            // lost when that row scrolls out and back.
            if (dataItem.editable) {
                holder.valueView.setVisibility(GONE);
                holder.editText.setVisibility(VISIBLE);
                holder.editText.setText(dataItem.value);
            } else {
                holder.valueView.setVisibility(VISIBLE);
                holder.editText.setVisibility(GONE);
            }
            if (dataItem.queryable) {
                holder.queryButton.setVisibility(VISIBLE);
            } else {
                holder.queryButton.setVisibility(GONE);
            }
            // The label follows the row's own presses, not the recycled view's.
            holder.queryButton.setText(dataItem.clickCount % 2 == 1 ? "remove" : "ok");
            // The listener is set again on every bind so a recycled button acts on its current
            // position, not the one it was first drawn for.
            holder.queryButton.setOnClickListener(
                (view) -> handleQueryClick(position, holder,view)
            );

            return convertView;
        }

        static class ViewHolder {
            TextView keyView;
            TextView valueView;
            EditText editText;
            Button queryButton;
        }
    }
}
