/*
 * Lets the user pick a boarding stop (addrType 0) or an alighting stop (addrType 1) from the
 * circuit list passed in the "circuitList" Intent extra. loadCircuits turns that list into one
 * GroupMemberBean per circuit, each tagged with its city name and a pinyin sort letter, and
 * onCreate shows them through CitySelectAdapter. Typing in the search box runs filterMembers over
 * the shared members list and hands the result to the adapter. Tapping a row finishes the screen
 * with result code 256, returning the chosen circuit under "circuit" together with addrType.
 */
package com.dralelia.android.activity;

import android.widget.Toast;
import android.content.Context;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.adapter.CityAdapter;
import com.dralelia.android.adapter.CitySelectAdapter;
import com.dralelia.android.application.MyApplication;
import com.dralelia.android.view.ClearEdit;
import com.dralelia.android.view.GroupMemberComparator;
import com.dralelia.android.view.PathCallback;
import com.dralelia.android.view.PinyinHelper;
import com.dralelia.android.view.SideBar;
import com.dralelia.control.util.StatusBarUtil;
import com.dralelia.control.util.ToastUtil;
import com.dralelia.model.entity.CircuitListBean;
import com.dralelia.model.entity.CityInfoBean;
import com.dralelia.model.entity.GroupMemberBean;
import com.dralelia.model.entity.RouteDataBean;
import com.dralelia.model.entity.StartCircuitListBean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择中巴地点名称
 *
 */
public class BusChoosePlaceActivity extends Activity implements TextWatcher, View.OnClickListener,AdapterView.OnItemClickListener,

        SectionIndexer {


    private ImageView backButton;

    private ClearEdit searchEdit;

    private SideBar sideBar;

    private TextView titleText;

    ListView listView;

    private LinearLayout cityLayout;

    private PinyinHelper pinyinHelper;  //汉字转换成字母工具

    private TextView tipText;

    CitySelectAdapter placeAdapter;  //数据展示适配器

    /**
     * Full, unfiltered list built by loadCircuits; filterMembers and the section lookups read it,
     * and the adapter receives either this list or a filtered subset of it.
     */
    List<GroupMemberBean> members;

    /**
     * Source for the city dialog, which opens only when this holds at least one entry.
     */
    List<CityInfoBean> cities;

    /**
     * 根据拼音来排列ListView里面的数据类
     */
    GroupMemberComparator pinyinComparator ;

    /**
     * Area code as text, set from the application's adCode in onCreate and replaced by the number
     * of a city picked in the dialog.
     */
    String cityNumber;

    private StartCircuitListBean startCircuitList;  //上车地址

    private CircuitListBean circuitList;  //下车地址

    private SharedPreferences prefs;

    private RouteDataBean routeData;  //常用路线

    /**
     * loadCircuits appends each circuit it loads for the matching address type to these lists, in
     * input order, on every call.
     */
    private List<CircuitListBean.DataBean.CircuitsBean> endCircuits= new ArrayList<>();

    private List<StartCircuitListBean.DataBean.CircuitsBean> startCircuits= new ArrayList<>();

    private int selectedPosition=-1;

    int addrType=0;  //地址类型，0（上车），1（下车

    /**
     * Uses the first letter of the city name's pinyin as the index letter. A name whose pinyin
     * starts with "s" files under "S", and anything that is not A to Z files under "#". This
     * letter drives both the comparator order and the section lookups.
     */
    private GroupMemberBean buildMember(String cName){
        GroupMemberBean member=new GroupMemberBean();
        member.setName(cName);
        String pinyin=pinyinHelper.toPinyin(cName);
        String cInitial=pinyin.substring(0,1).toUpperCase();
        if (cInitial.matches("[A-Z]")) {
            member.setSortLetters(cInitial.toUpperCase());
        }else{
            // 跟其他城市放一起
            member.setSortLetters("#");
        }
        return member;
    }

    /**
     * 设置透明状态栏
     *
     * @param activity
     * @param on
     */
    @TargetApi(19)
    private void setTranslucentStatus(Activity activity, boolean on) {
        // Only the translucent-status bit changes: OR sets it, AND with its complement clears it,
        // and every other window flag is kept before the attributes are written back.
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        final int bits = WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * 过滤结果
     *
     * @param filterStr 需要过滤的字符
     * @return
     */
    private List<GroupMemberBean> filterMembers(String filterStr){
        // Returns null when nothing is loaded, and the members list itself (not a copy) for an
        // empty or null filter. Otherwise it returns a new list of the members whose stop name
        // matches.
        List<GroupMemberBean> filterMembers=null;
        if(members!=null&&members.size()>0){
            List<GroupMemberBean> filterDataList=new ArrayList<GroupMemberBean>();
            if(TextUtils.isEmpty(filterStr)){
                filterDataList=members;
            }else{
                filterDataList.clear();
                int cSize=members.size();
                for(int j=0;j<cSize;j++) {
                    GroupMemberBean city_temp=members.get(j);
                    if(city_temp==null)continue;

                    String cityName_temp=null;
                   // Boarding lists match on the circuit's start name and alighting lists on its
                   // end name; members lacking the matching bean are skipped.
                   if (addrType==0){
                       StartCircuitListBean.DataBean.CircuitsBean circuitsBean=city_temp.getStartCircuitesBean();
                       if(circuitsBean==null)continue;
                       cityName_temp=circuitsBean.getStart();
                   }else {
                       CircuitListBean.DataBean.CircuitsBean circuitsBean=city_temp.getCircuitsBean();
                       if(circuitsBean==null)continue;
                       cityName_temp=circuitsBean.getEnd();
                   }



                    if(TextUtils.isEmpty(cityName_temp))continue;
                    if(cityName_temp.length()>0){
                        StringBuilder pinyin=new StringBuilder();
                        // Builds an initials string with one lowercase letter per character's
                        // pinyin; for one-character names it stays empty, so the initials test
                        // below cannot match them.
                        if(cityName_temp.length()>1){
                            for (int i=0;i<cityName_temp.length();i++) {
                                char  t=cityName_temp.charAt(i);
                                String py=pinyinHelper.toPinyin(t+"");
                                if(!TextUtils.isEmpty(py)){
                                    String py_temp=py.substring(0,1).toLowerCase();
                                    pinyin.append(py_temp);
                                }
                            }
                        }
                        String pinyin_ = pinyinHelper.toPinyin(cityName_temp);
                        String cInitial=pinyin_.substring(0,1).toUpperCase();
                        if(TextUtils.isEmpty(pinyin_))continue;
                        pinyin_=pinyin_.toLowerCase();
                        // The filter is lowercased before every test, including the exact-name
                        // comparison.
                        filterStr=filterStr.toLowerCase();
                        // A row matches when the name equals the filter or the full pinyin equals
                        // it. For filters of two or more characters it also matches when the full
                        // pinyin contains the filter or the initials equal it. If a name's pinyin
                        // were "dongzhan" with initials "dz", then "dongzhan", "gzh" and "dz" all
                        // match, but "d" alone does not.
                        if(cityName_temp.equals(filterStr)
                                ||pinyin_.equals(filterStr)
                                ||(filterStr.length()>1&&pinyin_.contains(filterStr))
                                ||(filterStr.length()>1&&!TextUtils.isEmpty(pinyin) && filterStr.length()==pinyin.length() && filterStr.equals(pinyin.toString()))
                                ){
                            // 组装信息
                            filterDataList.add(city_temp);
                        }

                    }
                }
            }
            filterMembers=filterDataList;
        }
        return filterMembers;

    }
    AlertDialog cityDialog;

    /**
     * 弹出选择城市
     */
    private void showCityDialog(){
        // Keeps a single AlertDialog and dismisses it before showing it again; a new CityAdapter
        // and a new layout are built on each call.
        if(cities!=null&&cities.size()>0){

            CityAdapter cityAdapter = new CityAdapter(this.cities, this);
            if (this.cityDialog!=null){
                this.cityDialog.dismiss();
            }
            if (this.cityDialog==null){
                this.cityDialog = new AlertDialog.Builder(BusChoosePlaceActivity.this).create();
            }
            this.cityDialog.setCanceledOnTouchOutside(false);
            this.cityDialog.show();
            View view = LayoutInflater.from(BusChoosePlaceActivity.this).inflate(R.layout.view_city_list, null);
            ListView listView=(ListView)view.findViewById(R.id.city_list);
            listView.setAdapter(cityAdapter);
            ImageView close=(ImageView)view.findViewById(R.id.city_close);
            close.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    cityDialog.dismiss();
                }
            });
            listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

                @Override
                public void onItemClick(AdapterView<?> list, View view,
                                        int position, long id) {
                    // Stores the chosen city's number and rebuilds members through loadCircuits.
                    // An empty result becomes an empty list plus a toast, and a non-empty one is
                    // sorted by pinyin. A new adapter is then swapped in before the dialog closes.
                    String number=cities.get(position).getNumber();
                    cityNumber=number;
                    members= loadCircuits();

                    if(members==null||members.size()==0){
                        members=new ArrayList<GroupMemberBean>();
                        ToastUtil.showToast(BusChoosePlaceActivity.this,"当前暂无线路可供选择!",Toast.LENGTH_LONG);
                    }else{
                        Collections.sort(members, pinyinComparator);
                    }
                    int addrType=getIntent().getIntExtra("addrType",0);
                    placeAdapter = new CitySelectAdapter(BusChoosePlaceActivity.this, addrType, members);
                    BusChoosePlaceActivity.this.listView.setAdapter(placeAdapter);
                    if(cityDialog!=null){
                        cityDialog.dismiss();
                    }
                }
            });
            // The custom layout is put into the dialog window after show(), replacing the standard
            // alert content.
            cityDialog.getWindow().setContentView(view);
        }
    }


    /**
     * 加载获取到的数据
     */
    public List<GroupMemberBean> loadCircuits(){
        // Reads addrType and the "circuitList" extra afresh, sets the matching title, and turns
        // every city's circuits into members in input order, hiding the city bar once data exists.
        // It returns null when the extra is missing and also when anything throws, such as a cast
        // to the wrong bean type, so callers treat null as no circuits.
        List<GroupMemberBean> dataList = null;
        routeData =new RouteDataBean();
        try{
            addrType=BusChoosePlaceActivity.this.getIntent().getIntExtra("addrType",0);
            if(addrType==0){  //上车地址
                titleText.setText(this.getString(R.string.access_26));
                Serializable s=BusChoosePlaceActivity.this.getIntent().getSerializableExtra("circuitList");
                if(s!=null){
                    this.startCircuitList=(StartCircuitListBean) s;
                    dataList=new ArrayList<GroupMemberBean>();
                    this.cityLayout.setVisibility(View.GONE);
                    List<StartCircuitListBean.DataBean> data=this.startCircuitList.getData();
                    for(int i=0;i<data.size();i++){
                        StartCircuitListBean.DataBean d=data.get(i);
                        List<StartCircuitListBean.DataBean.CircuitsBean> circuits=d.getCircuits();
                        for(int j=0;j<circuits.size();j++){
                            GroupMemberBean member=buildMember(d.getCity_name());
                            member.setStartCircuitesBean(circuits.get(j));
                            dataList.add(member);
                            startCircuits.add(circuits.get(j));
                        }
                    }
                    routeData=null;
                }
            }else{
                titleText.setText(this.getString(R.string.access_25));
                Serializable s=BusChoosePlaceActivity.this.getIntent().getSerializableExtra("circuitList");
                if(s!=null){
                    this.circuitList=(CircuitListBean) s;
                    dataList=new ArrayList<GroupMemberBean>();
                    this.cityLayout.setVisibility(View.GONE);
                    List<CircuitListBean.DataBean> data=this.circuitList.getData();
                    for(int i=0;i<data.size();i++){
                        CircuitListBean.DataBean d=data.get(i);
                        List<CircuitListBean.DataBean.CircuitsBean> circuits=d.getCircuits();
                        for(int j=0;j<circuits.size();j++){
                            GroupMemberBean member=buildMember(d.getCity_name());
                            member.setCircuitsBean(circuits.get(j));
                            dataList.add(member);
                            endCircuits.add(circuits.get(j));
                        }
                    }
                    routeData=null;
                }
            }
        }catch(Exception e){
            dataList=null;
        }
        return dataList;
    }

    /**
     * 当ede内容发生变化时
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // An empty edit passes a null filter, which filterMembers treats like an empty one,
        // answering with the whole list.
        String filterStr=null;
        if(s!=null&&s.length()>0) {
            filterStr=s.toString();
        }
        List<GroupMemberBean> filterMembers=this.filterMembers(filterStr);
         // There is no adapter when onCreate found no circuits, so typing then changes nothing.
         if(this.placeAdapter != null){
             this.placeAdapter.setMembers(filterMembers);
         }

        return;
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count,
                                  int after) {
    }
    @Override
    public void afterTextChanged(Editable s) {

    }
    /*距离字符的位置*/
    @Override
    public int getPositionForSection(int section) {
        // Scans members in order and returns the first index whose sort letter's first character
        // equals the section code, or -1 when none does; the side bar uses the adapter's own
        // lookup instead.
        for (int i=0;i<members.size();i++) {
            String sortStr = members.get(i).getSortLetters().toUpperCase();
            if (sortStr.charAt(0) == section ) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        // Section codes are character values, so a row filed under "B" reports 66 and a "#" row
        // reports 35.
        return members.get(position).getSortLetters().charAt(0);
    }

    @Override
    public Object[] getSections() {
        return null;
    }
    /**
     * 返回与城市选择点击监听
     */
    @Override
    public void onClick(View view) {
        Intent intent=new Intent();
        // Only the back image and the city bar are handled; the back image finishes without
        // setting a result, so the caller sees no pick.
        switch (view.getId()) {
            case R.id.choose_place_activity_return_image: //返回
                BusChoosePlaceActivity.this.finish();
                break;
            case R.id.choose_place_activity_city_linear:
                showCityDialog();
                break;
            default:
                break;
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because window features cannot be requested once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Status bar setup depends on the API level. At 22 and above the window draws a white bar
        // itself, with the layout running beneath it. From 19 to 21 the bar turns translucent and
        // SystemBarTintManager tints it white. Lower levels also call StatusBarUtil before the
        // same tinting.
        if(android.os.Build.VERSION.SDK_INT >=22){
            Window window = this.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN| View.SYSTEM_UI_FLAG_LAYOUT_STABLE); //沉浸式布局
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            // 更改状态栏为主题色
            window.setStatusBarColor(this.getResources().getColor(R.color.white));
        }else if(android.os.Build.VERSION.SDK_INT ==21||android.os.Build.VERSION.SDK_INT ==20||android.os.Build.VERSION.SDK_INT ==19){
            // 更改状态栏为主题色
            setTranslucentStatus(this, true);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.white);
        }else{
            // 更改状态栏为主题色
            StatusBarUtil.setStatusBarColor(BusChoosePlaceActivity.this,getResources().getColor(R.color.white));
            setTranslucentStatus(this, true);
            com.readystatesoftware.systembartint.SystemBarTintManager tintManager = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            tintManager.setStatusBarTintResource(R.color.white);
        }
        setContentView(R.layout.bus_choose_place_activity);
        prefs = getSharedPreferences("often_use",Context.MODE_PRIVATE);

        listView = (ListView)findViewById(R.id.choose_place_activity_list);
        backButton = (ImageView)findViewById(R.id.choose_place_activity_return_image);
        titleText=(TextView)this.findViewById(R.id.choose_place_activity_title_text);

        tipText=(TextView)this.findViewById(R.id.item_use_router_tip_text);
        cityLayout=(LinearLayout)this.findViewById(R.id.choose_place_activity_city_linear);

        sideBar = (SideBar)this.findViewById(R.id.bus_router_city_selected_activity_sidebar);
        searchEdit = (ClearEdit)this.findViewById(R.id.choose_place_activity_searchet);
        // init data

        pinyinHelper =PinyinHelper.getInstance();

        pinyinComparator= new GroupMemberComparator();
        // The side bar is hidden but its listener stays wired: a touched letter asks the adapter
        // for that section's first row and scrolls there when one exists.
        this.sideBar.setVisibility(View.GONE);
        this.sideBar.setOnTouchingLetterChangedListener(new PathCallback() {
            @Override
            public void onPathSelected(String path) {
                if (placeAdapter == null) {
                    return;
                }
                int position=placeAdapter.getPositionForSection(path.charAt(0));
                if(position!=-1){
                    listView.setSelection(position);
                }
            }
        });

        listView.setOnItemClickListener(this);
        backButton.setOnClickListener(this);
        cityLayout.setOnClickListener(this);

        searchEdit.addTextChangedListener(this);


        // Appending "" turns the application's adCode into a string.
        cityNumber = MyApplication.getInstance().adCode+"";
        members= loadCircuits();
        // With no circuits, the screen stays open after the toast with no adapter, and both the
        // item-click and search handlers check for that.
        if(members==null||members.size()==0){
            ToastUtil.showToast(this,"当前暂无线路可供选择!",Toast.LENGTH_LONG);
            return;
        }
        addrType=getIntent().getIntExtra("addrType",0);
        placeAdapter = new CitySelectAdapter(this, addrType, members);
        listView.setAdapter(placeAdapter);
    }

    /**
     * ListView item 点击监听
     * @param
     * @param view
     * @param position
     * @param id
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Every failure path (no adapter, no item, or an item that is not a GroupMemberBean) shows
        // the same toast and keeps the screen open.
        if(this.placeAdapter == null){
            ToastUtil.showToast(this, this.getString(R.string.access_16), Toast.LENGTH_LONG);
            return;
        }
        Object o = this.placeAdapter.getItem(position);
        if(o == null){
            ToastUtil.showToast(this, this.getString(R.string.access_16), Toast.LENGTH_LONG);
            return;
        }
        if(o instanceof GroupMemberBean){
            GroupMemberBean m_temp =(GroupMemberBean)o;

            int addrType=getIntent().getIntExtra("addrType",0);
            Intent intent=new Intent();
            // The bean sent back depends on addrType: the start circuit for boarding and the end
            // circuit for alighting. The caller must read "circuit" as the matching type.
            intent.putExtra("circuit", (addrType==0? (Serializable) m_temp.getStartCircuitesBean():(Serializable) m_temp.getCircuitsBean()));
            intent.putExtra("addrType",addrType);
            // The caller receives 256 as the resultCode in onActivityResult, alongside this
            // Intent.
            BusChoosePlaceActivity.this.setResult(256, intent);//返回值
            BusChoosePlaceActivity.this.finish();

        }else {
            ToastUtil.showToast(this, this.getString(R.string.access_16), Toast.LENGTH_LONG);
        }
    }
}
