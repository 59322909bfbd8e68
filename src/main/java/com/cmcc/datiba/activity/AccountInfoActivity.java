/*
 * Shows the signed-in user's name, province, city, email and portrait from the application's
 * UserInfo, copies them into shared preferences, and lets the user edit each one. Province and
 * city share one dialog and one adapter, and the "city" preference switches between them: 50 lists
 * provinces, 100 lists cities. Picking a province stores it and starts ShiTask, which opens the
 * dialog again with cities; picking a city submits the whole profile and redraws the screen. The
 * portrait is read from a local file, or downloaded once through Volley. A new photo from the
 * camera or gallery is cropped, saved as SHA1(userId).jpg, uploaded, and its name is then posted
 * with the rest of the profile.
 */
package com.cmcc.datiba.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Looper;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.cmcc.datiba.bean.UserInfo;
import com.cmcc.datiba.engine.DTBTaskEngine;
import com.cmcc.datiba.engine.task.GetShengTask;
import com.cmcc.datiba.engine.task.ResetUserNameTask;
import com.cmcc.datiba.utils.AppSettingManager;
import com.cmcc.datiba.utils.DTBConstants;
import com.cmcc.datiba.utils.DialogManager;
import com.cmcc.datiba.utils.ImageUtils;
import com.cmcc.datiba.utils.UploadImageUtil;
import com.cmcc.datiba.utils.encrypt.SHA1;
import com.cmcc.datiba.view.SelectPhotoPopupWindow;
import com.cmcc.framework.log.LogTracer;
import com.example.datiba.servey.R;
import com.example.datiba.tools.Combox;
import com.example.datiba.tools.HttpUtils_Clint;
import com.example.datiba.tools.NetType;
import com.example.datiba.tools.SystemInfo;
import com.example.datiba.utils.AssortPinyinList;
import com.example.datiba.utils.LanguageComparator_CN;
import com.example.datiba.utils.SerUrlS;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountInfoActivity extends BaseActivity implements View.OnClickListener,
    UploadImageUtil.OnUploadProcessListener, ImageLoader.ImageListener
{

    /**
     * Kept for MySpinnerAdapter, which inflates its group and child rows with it.
     */
    private LayoutInflater inflater;

    /**
     * One AlertDialog is built in onCreate and reused for every province and city selection, so
     * popCustomDialogForSelectCountry must not run before onCreate has set it.
     */
    private AlertDialog dialog = null;

    private static final String TAG = "AccountInfoActivity";

    /**
     * Filled by GetShengTask when it finishes; LoadSpinnerData replaces it with a new list on
     * every call.
     */
    private List<Combox> mListProvinces;

    /**
     * Filled by ShiTask; the city branch of the adapter's click handler also reads it to find the
     * id of the chosen name.
     */
    private List<Combox> mListCitys;

    /**
     * Holds only the upload progress dialog; ShiTask has its own dialog of the same name.
     */
    private ProgressDialog mProgressDialog;

    /**
     * Portrait file name, set when an upload starts or a download returns, and read again in
     * onUploadDone.
     */
    private String mUserImageName;

    private TextView mTextViewUserName, mTextViewProvince, mTextViewCity, mTextViewEmail;

    /**
     * Built the first time the portrait row is tapped and reused after that.
     */
    private PopupWindow mPopupWindow;

    private ImageView mImageViewHeadPortrait;

    // 请求相机
    public static final int REQUEST_CODE_CAMERA = 1;

    // 请求结果
    public static final int REQUEST_CODE_RESULT = 2;

    // 请求相册
    public static final int REQUEST_CODE_IMAGE = 0;

    private static final String TYPE_IMAGE_FILE = "image/*";

    private static final String ACTION_CROP_PICTURE = "com.android.camera.action.CROP";

    /**
     * Request code for the user-name screen; its result refreshes the labels whatever resultCode
     * comes back.
     */
    private static final int RESULT_CODE_USERINFO_MODIFIED = 93;

    private int mSetImageNameTaskId = -1;

    /**
     * initView must run before setPortrait, downloadPortrait and handleGetUserInfoData, since all
     * three write into views it binds. The local portrait is shown first, and a later download may
     * replace it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account);
        dialog = new AlertDialog.Builder(this).create();
        inflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        initView();
        LoadSpinnerData();
        setPortrait();
        downloadPortrait(mImageViewHeadPortrait);
        handleGetUserInfoData();
    }

    /**
     * Runs only while the stored portrait tag is false. It builds the URL from the base path plus
     * the image name and skips empty or literal "null" names. The bitmap arrives in onResponse or
     * onErrorResponse, because this activity is the ImageListener.
     */
    private void downloadPortrait(ImageView imgView)
    {
        boolean downloaded = AppSettingManager.readUserPortraitTag(AccountInfoActivity.this);
        if (!downloaded)
        {
            LogTracer.printLogLevelDebug(TAG, "need download portrait!");
            mUserImageName = DaTiBaApplication.getUserInfo()
                .getImageName();
            if (!TextUtils.isEmpty(mUserImageName) && !"null".equals(mUserImageName))
            {
                String url = DTBConstants.URL_FILE_PATH_PORTRAIT + mUserImageName;
                RequestQueue requestQueue = getVolleyRequsetQueue();
                // The application-wide bitmap cache lets a repeated request for the same URL be
                // answered from memory.
                ImageLoader.ImageCache imageCache = DaTiBaApplication.getInstance()
                    .getAppBitmapCache();
                ImageLoader imageLoader = new ImageLoader(requestQueue, imageCache);
                imageLoader.get(url, this);
            }
        }
    }

    private RequestQueue getVolleyRequsetQueue()
    {
        return DTBTaskEngine.getInstance()
            .getVolleyRequestQueue();
    }

    /**
     * Shows the saved portrait only when UserInfo has a real image name and that file exists in
     * the portrait folder; otherwise the layout's default image stays.
     */
    private void setPortrait()
    {
        String imgName = DaTiBaApplication.getUserInfo()
            .getImageName();
        if (!TextUtils.isEmpty(imgName) && !"null".equals(imgName))
        {
            File file = new File(DTBConstants.FILE_PATH_PORTRAIT, imgName);
            if (file.exists())
            {
                Bitmap bitmap = BitmapFactory.decodeFile(DTBConstants.FILE_PATH_PORTRAIT + imgName);
                mImageViewHeadPortrait.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Runs on return from other screens. The email screen is opened with plain startActivity and
     * sends back no result, so this is where its changes reach the labels.
     */
    @Override
    protected void onRestart()
    {
        super.onRestart();
        LoadSpinnerData();
        handleGetUserInfoData();

    }

    /**
     * Rebinds the views and reloads provinces after a city has been chosen and submitted.
     */
    private void initaccount()
    {
        initView();
        LoadSpinnerData();
    }

    private void initView()
    {
        mTextViewUserName = (TextView)this.findViewById(R.id.account_name);
        mTextViewProvince = (TextView)this.findViewById(R.id.account_sheng);
        mTextViewCity = (TextView)this.findViewById(R.id.account_shi);
        mTextViewEmail = (TextView)this.findViewById(R.id.account_em);

        RelativeLayout account_username = (RelativeLayout)this.findViewById(R.id.account_username);
        account_username.setOnClickListener(this);
        RelativeLayout account_shengshi = (RelativeLayout)this.findViewById(R.id.account_shengshi);
        account_shengshi.setOnClickListener(this);
        RelativeLayout account_emails = (RelativeLayout)this.findViewById(R.id.account_emails);
        account_emails.setOnClickListener(this);
        RelativeLayout layoutHeadPortrait =
            (RelativeLayout)this.findViewById(R.id.layout_my_account);
        layoutHeadPortrait.setOnClickListener(this);
        ImageView account_back = (ImageView)findViewById(R.id.btn_back);
        account_back.setVisibility(View.VISIBLE);
        account_back.setOnClickListener(this);
        TextView tv_top_title = (TextView)this.findViewById(R.id.text_view_title_bar);
        tv_top_title.setText(R.string.account_info);

        // The title bar's phone-number label is reused to show the portrait caption.
        TextView textViewTip = (TextView)findViewById(R.id.text_view_phone_num);
        textViewTip.setText(R.string.head_portrait);

        mImageViewHeadPortrait = (ImageView)findViewById(R.id.imageView_head_portrait);

    }

    private void dismissDialog()
    {
        if (mProgressDialog != null)
        {
            mProgressDialog.dismiss();
        }
    }

    /**
     * Each call starts with a fresh list that GetShengTask fills later, so the province dialog
     * shows whatever the list holds at the moment it opens.
     */
    private void LoadSpinnerData()
    {

        final NetType netType = SystemInfo.getNetType(this);

        final String url = SystemInfo.getServerUrl(this);

        // 进行加载列表数据
        mListProvinces = new ArrayList<Combox>();

        // 获取省份
        GetShengTask sheng = new GetShengTask(this, netType, url, mListProvinces);
        sheng.execute();
    }

    // 加载市数据
    private void loadCity()
    {
        final NetType netType = SystemInfo.getNetType(this);

        final String url = SystemInfo.getServerUrl(this);

        mListCitys = new ArrayList<Combox>();
        String sheng_id = DaTiBaApplication.preference.getString("acc_sheng_id", "");

        ShiTask task =
            new ShiTask(this, netType, url, mListCitys, String.valueOf(sheng_id), "1");
        task.execute();
    }

    /**
     * Fetches the city list for one province in the background, parses the JSON into Combox
     * entries, and then opens the selection dialog, which by then is in city mode.
     */
    class ShiTask extends AsyncTask<Void, Void, Void>
    {
        private Context context;

        private NetType netType;

        private String url;

        private String jsonProject_shi;

        private List<Combox> listcitys;

        private String sheng_id;

        private String type;

        private ProgressDialog mProgressDialog = null;

        public ShiTask(Context context, NetType netType, String url,
            List<Combox> listcitys, String sheng_id, String type)
        {
            this.context = context;
            this.netType = netType;
            this.url = url;
            this.listcitys = listcitys;
            this.sheng_id = sheng_id;
            this.type = type;
            mProgressDialog = new ProgressDialog(AccountInfoActivity.this);
            mProgressDialog.setMessage("正在加载，请稍后...");
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setCanceledOnTouchOutside(false);
        }

        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
            // 显示对话框
            if (SerUrlS.isNetworkConnected(context))
            {
                mProgressDialog.show();
            }
            else
            {
                Toast.makeText(context, "网络未连接", Toast.LENGTH_SHORT)
                    .show();
            }
        }

        @Override
        protected Void doInBackground(Void... params)
        {

            try
            {

                // If GetJsonShi throws, or returns null so that getBytes throws, the catch leaves
                // jsonProject_shi null and onPostExecute shows the timeout toast.
                jsonProject_shi = HttpUtils_Clint.GetJsonShi(netType, url, sheng_id, type);

                // Takes the string's ISO-8859-1 bytes and decodes them again as UTF-8, which
                // restores UTF-8 text that was read as Latin-1.
                jsonProject_shi = new String(jsonProject_shi.getBytes("ISO-8859-1"), "utf-8");

                // 取消对话框
                mProgressDialog.dismiss();

            }
            catch (Exception e)
            {
                // 取消对话框
                mProgressDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result)
        {
            super.onPostExecute(result);
            if (jsonProject_shi == null)
            {
                Toast.makeText(context, "网络请求超时", Toast.LENGTH_SHORT)
                    .show();
                return;
            }
            // 从json中获取

            try
            {
                // An empty body, "-1" or "[]" opens no dialog. An array such as
                // [{"cityName":"X","cityID":"7"}] adds one Combox("X","7").
                if (!jsonProject_shi.trim()
                    .equals("")
                    && !jsonProject_shi.trim()
                        .equals("-1") && !jsonProject_shi.trim()
                        .equals("[]"))
                {
                    JSONArray array_shi = null;

                    array_shi = new JSONArray(jsonProject_shi);
                    for (int i = 0; i < array_shi.length(); i++)
                    {
                        JSONObject json = array_shi.getJSONObject(i);
                        Combox cb =
                            new Combox(json.getString("cityName"), json.getString("cityID"));

                        listcitys.add(cb);
                    }

                    popCustomDialogForSelectCountry();
                }
            }
            catch (JSONException e1)
            {
                e1.printStackTrace();
            }

        }

    }

    // 选择省市的dialog
    public void popCustomDialogForSelectCountry()
    {
        dialog.setView(LayoutInflater.from(this)
            .inflate(R.layout.spinner_dialog_layout, null));
        dialog.show();

        Window window = dialog.getWindow();

        // The content is set after show(), so this inflated layout replaces the alert's own
        // content, and the findViewById calls below search it.
        window.setContentView(LayoutInflater.from(this)
            .inflate(R.layout.spinner_dialog_layout, null));

        WindowManager.LayoutParams lp = window.getAttributes();

        DisplayMetrics dm = new DisplayMetrics();
        // 取得屏幕尺寸
        getWindowManager().getDefaultDisplay()
            .getMetrics(dm);

        // Example: on a 1080-pixel-wide screen, where dp2px turns 40dp into 120 pixels, the width
        // becomes 960 pixels.
        lp.width = dm.widthPixels - ImageUtils.dp2px(getApplicationContext(), 40);
        lp.height = dm.heightPixels - ImageUtils.dp2px(getApplicationContext(), 180);

        window.setAttributes(lp);

        // 1.获取界面上的两个控件
        ImageView dialogBackIv = (ImageView)window.findViewById(R.id.dialogBackIv);
        ExpandableListView countryList = (ExpandableListView)window.findViewById(R.id.countryList);

        // 2.给ImageView设置点击事件。
        dialogBackIv.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                dialog.dismiss();
            }

        });

        // The flag is 50 when the province row was tapped; anything else shows the cities ShiTask
        // loaded.
        if (DaTiBaApplication.preference.getInt("city", 0) == 50)
        {

            // 3.1设置adapter，通过适配器填充数据。
            MySpinnerAdapter adapter = new MySpinnerAdapter(this, mListProvinces);
            adapter.notifyDataSetChanged();

            // 3.2设置adapter
            countryList.setAdapter(adapter);

            // 3.3 把分类列表全部展开
            int groupCount = adapter.getGroupCount();
            // Every letter group is expanded so all names are visible without tapping headers.
            for (int i = 0; i < groupCount; i++)
            {
                countryList.expandGroup(i);
            }
        }
        else
        {
            LogTracer.printLogLevelDebug(TAG, "解析出来的市的数据==" + mListCitys.toString());
            MySpinnerAdapter adapter = new MySpinnerAdapter(this, mListCitys);
            adapter.notifyDataSetChanged();

            // 3.2设置adapter
            countryList.setAdapter(adapter);

            // 3.3 把分类列表全部展开
            int groupCount = adapter.getGroupCount();
            for (int i = 0; i < groupCount; i++)
            {
                countryList.expandGroup(i);
            }
        }

    }

    /**
     * Groups names by their first pinyin letter through AssortPinyinList. Groups are letters,
     * children are name strings, and the ids are simply positions.
     */
    private class MySpinnerAdapter extends BaseExpandableListAdapter
    {
        private Context mContext;

        private LanguageComparator_CN cnSort = new LanguageComparator_CN();

        private AssortPinyinList assort = new AssortPinyinList();

        private List<Combox> countryBeanList;

        public MySpinnerAdapter(Context context, List<Combox> countryBeanList)
        {
            mContext = context;
            this.countryBeanList = countryBeanList;
            sort();
        }

        // 排序
        private void sort()
        {
            for (Combox combox : countryBeanList)
            {
                if (combox.GetText() == null || combox.GetText()
                    .equals(""))
                    return;
                assort.getHashList()
                    .add(combox.GetText(), combox.GetValue());
            }

            // 按字母顺序排列
            assort.getHashList()
                .sortKeyComparator(cnSort);

            // 每个字母分组内排序
            int size = assort.getHashList()
                .size();
            for (int i = 0; i < size; i++)
            {
                Collections.sort(assort.getHashList()
                    .getValueListIndex(i), cnSort);
            }
        }

        @Override
        public Object getChild(int groupPosition, int childPosition)
        {
            return assort.getHashList()
                .getValueIndex(groupPosition, childPosition);
        }

        @Override
        public long getChildId(int groupPosition, int childPosition)
        {
            return childPosition;
        }

        /**
         * The click listener is attached again on every bind and captures group and child, so a
         * recycled row always acts on the position it now shows.
         */
        @Override
        public View getChildView(final int group, final int child, boolean isLastChild,
            View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // 加载view
                convertView = inflater.inflate(R.layout.spinner_layout, null);
            }

            // 通过findViewById找到所有的控件
            TextView textView = (TextView)convertView.findViewById(R.id.englishNameTv);
            // 得到linearlayout
            LinearLayout popdismiss = (LinearLayout)convertView.findViewById(R.id.pop_dismiss);

            // 设置监听
            popdismiss.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // 判断当前选择的是省还是市
                    if (DaTiBaApplication.preference.getInt("city", 0) == 50)
                    {
                        // Since the adapter stores only names, the id is found by matching the
                        // name against the source list. Every entry with that name triggers the
                        // writes and loadCity.
                        for (int i = 0; i < countryBeanList.size(); i++)
                        {
                            Combox cb = countryBeanList.get(i);
                            LogTracer.printLogLevelDebug(TAG,
                                "获取的名字 = "
                                    + (String)assort.getHashList()
                                        .getValueIndex(group, child)
                                    + "===" + cb.GetText());
                            if (((String)assort.getHashList()
                                .getValueIndex(group, child)).equals(cb.GetText()))
                            {
                                // 把选择的id和name保存下来
                                DaTiBaApplication.editor.putString("acc_sheng_id", cb.GetValue())
                                    .commit();
                                DaTiBaApplication.editor
                                    .putString("acc_sheng_name",
                                        (String)assort.getHashList()
                                            .getValueIndex(group, child))
                                    .commit();
                                // Switching to city mode before loadCity makes the dialog that
                                // ShiTask opens list cities.
                                DaTiBaApplication.editor.putInt("city", 100)
                                    .commit();
                                loadCity();
                                dialog.dismiss();
                            }
                        }
                    }
                    else
                    {
                        // In city mode mListCitys is the same list the adapter was built from.
                        for (int i = 0; i < mListCitys.size(); i++)
                        {
                            Combox cb = mListCitys.get(i);

                            if (((String)assort.getHashList()
                                .getValueIndex(group, child)).equals(cb.GetText()))
                            {
                                // 把选择的id和name保存下来
                                DaTiBaApplication.editor.putString("acc_shi_id", cb.GetValue())
                                    .commit();
                                DaTiBaApplication.editor
                                    .putString("acc_shi_name",
                                        (String)assort.getHashList()
                                            .getValueIndex(group, child))
                                    .commit();

                                NetType netType = SystemInfo.getNetType(mContext);

                                String url = SystemInfo.getServerUrl(mContext);

                                // 提交修改后的用户信息
                                String uid = AppSettingManager.readUserId(AccountInfoActivity.this);
                                String pid = DaTiBaApplication.preference.getString(
                                    "acc_sheng_id", "");
                                String pname = DaTiBaApplication.preference.getString(
                                    "acc_sheng_name", "");
                                String cityId = DaTiBaApplication.preference.getString("acc_shi_id",
                                    "");
                                String city = DaTiBaApplication.preference.getString("acc_shi_name",
                                    "");
                                String email = DaTiBaApplication.preference.getString("acc_email",
                                    "");
                                String uname = DaTiBaApplication.preference.getString("acc_uname",
                                    "");

                                DaTiBaApplication.editor.putInt("modify", 100)
                                    .commit();
                                // The task runs in the background, and the local UserInfo below is
                                // updated at once without waiting for its outcome.
                                ResetUserNameTask resetTask =
                                    new ResetUserNameTask(mContext, netType, url, uid, uname, pid,
                                        pname, cityId, city, email);
                                resetTask.execute();
                                UserInfo ui = DaTiBaApplication.getUserInfo();
                                // Integer.parseInt needs both stored ids to be numeric; an empty
                                // or non-numeric id throws NumberFormatException.
                                ui.setProvinceId(Integer.parseInt(pid));
                                ui.setProvince(pname);
                                ui.setCityId(Integer.parseInt(cityId));
                                ui.setCity(city);
                                // Redraws the labels and writes the updated UserInfo back to
                                // preferences, then reloads the province list for the next
                                // selection.
                                handleGetUserInfoData();
                                initaccount();
                                dialog.dismiss();
                            }
                        }

                    }

                }
            });

            String childName = (String)assort.getHashList()
                .getValueIndex(group, child);
            textView.setText(childName);

            return convertView;
        }

        @Override
        public int getChildrenCount(int groupPosition)
        {
            // Groups are created only by add in sort(), so each has at least one child.
            return assort.getHashList()
                .getValueListIndex(groupPosition)
                .size();
        }

        @Override
        public Object getGroup(int groupPosition)
        {
            return assort.getHashList()
                .getValueListIndex(groupPosition);
        }

        @Override
        public int getGroupCount()
        {
            return assort.getHashList()
                .size();
        }

        @Override
        public long getGroupId(int groupPosition)
        {
            return groupPosition;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded,
            View convertView, ViewGroup parent)
        {
            if (convertView == null)
            {
                // 创建view对象
                convertView = inflater.inflate(R.layout.list_group_item, null);

                // 设置view可点击，使分组点击不会折叠
                convertView.setClickable(true);
            }
            // The header letter comes from the group's first name.
            TextView textView = (TextView)convertView.findViewById(R.id.name);
            // 取分组的首字母
            String firstChar = assort.getFirstChar((String)assort.getHashList()
                .getValueIndex(groupPosition, 0));

            textView.setText(firstChar);
            return convertView;
        }

        @Override
        public boolean hasStableIds()
        {
            // Ids are positions, which hold steady because the lists are sorted once in the
            // constructor.
            return true;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition)
        {
            return true;
        }

        public AssortPinyinList getAssort()
        {
            return assort;
        }

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {

        // 头像
            case R.id.layout_my_account:
                // The portrait popup is shown at the bottom centre of the page container.
                if (mPopupWindow == null)
                {
                    mPopupWindow = new SelectPhotoPopupWindow(AccountInfoActivity.this);
                }

                mPopupWindow.showAtLocation((View) findViewById(R.id.account_container),
                    Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

                break;
            // 用户名
            case R.id.account_username:
                Intent intent = new Intent(this, ResetUserNameActivity.class);
                startActivityForResult(intent, RESULT_CODE_USERINFO_MODIFIED);
                break;
            // 省份
            case R.id.account_shengshi:
                // The province mode flag is always set, but the dialog opens only when the stored
                // user type equals "6".
                DaTiBaApplication.editor.putInt("city", 50)
                    .commit();
                if(AppSettingManager.readUserType(this).equals("6")){
                    popCustomDialogForSelectCountry();
                }
                break;
            case R.id.account_emails:
                Intent intent_email = new Intent(this, ResetEmailActivity.class);
                startActivity(intent_email);
                break;
            case R.id.btn_back:
                this.finish();
                break;

        }

    }

    /**
     * Gallery results (0) and camera results (1) go to the cropper. The crop result (2) is saved
     * and uploaded, and the name screen (93) refreshes the labels.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode)
        {
            case REQUEST_CODE_IMAGE:
                // The gallery branch does not check resultCode; a cancel that returns null data is
                // skipped.
                if (data != null)
                    startPhotoZoom(data.getData());
                break;
            case REQUEST_CODE_CAMERA:
                LogTracer.printLogLevelDebug(TAG, "onActivityResult, request code camera!");
                if (resultCode != RESULT_OK)
                    break;
                String path = DTBConstants.BASE_FILE_PATH;
                // Cropping starts from SHA1(userId).jpg in BASE_FILE_PATH.
                File file = new File(path, SHA1.digest(AppSettingManager.readUserId(this)) + ".jpg");
                startPhotoZoom(Uri.fromFile(file));
                break;
            case REQUEST_CODE_RESULT:
                if (data != null)
                {
                    setPhoto(data);
                    startUploadPictureTask();
                }
                break;
            // A finished name edit refreshes the labels from UserInfo.
            case RESULT_CODE_USERINFO_MODIFIED:
                handleGetUserInfoData();
                break;

        }

    }

    /**
     * 裁剪请求图片
     * 
     * @param uri
     *            图片地址
     */
    private void startPhotoZoom(Uri uri)
    {
        Intent intent = new Intent(ACTION_CROP_PICTURE);
        intent.setDataAndType(uri, TYPE_IMAGE_FILE);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputY", 150);
        intent.putExtra("outputX", 150);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_RESULT);
    }

    /**
     * 保存裁剪的图片
     * 
     */
    private void setPhoto(Intent picData)
    {
        Bundle extras = picData.getExtras();
        if (extras != null)
        {
            Bitmap photo = extras.getParcelable("data");
            String filePath = DTBConstants.FILE_PATH_PORTRAIT;
            String fileName = SHA1.digest(AppSettingManager.readUserId(this)) + ".jpg";
            File file = new File(DTBConstants.FILE_PATH_PORTRAIT);
            if (!file.exists())
            {
                file.mkdir();
            }
            ImageUtils.saveBitmapAsJpeg(photo, filePath, fileName);
            mImageViewHeadPortrait.setImageBitmap(photo);
        }

        if (mPopupWindow != null)
        {
            mPopupWindow.dismiss();
        }

    }

    /**
     * The upload path is rebuilt from UserInfo's user id, while setPhoto names the file from
     * AppSettingManager's id, so the two paths match only when both ids agree. Progress and
     * results come back through this activity's OnUploadProcessListener callbacks.
     */
    private void startUploadPictureTask()
    {
        mProgressDialog =
            DialogManager.showProgressDialog(this, R.string.dialog_progress_uploading_wait_please);
        String uploadUrl = SerUrlS.SERVER_URL5 + "p/file.action";
        mUserImageName = SHA1.digest(DaTiBaApplication.getUserInfo()
            .getUserId())
            + ".jpg";
        String filePath = DTBConstants.FILE_PATH_PORTRAIT + mUserImageName;

        DTBTaskEngine.getInstance()
            .doUploadFile(mUserImageName, filePath, uploadUrl, this);
    }

    /**
     * Each label shows the UserInfo value, with empty or "null" shown as blank; the values are
     * then copied to preferences for the city handler to read back.
     */
    private void handleGetUserInfoData()
    {
        UserInfo ui = DaTiBaApplication.getUserInfo();
        String temp = ui.getEmail();
        mTextViewEmail.setText(formatData(temp));
        temp = ui.getUserName();
        mTextViewUserName.setText(formatData(temp));
        temp = ui.getProvince();
        mTextViewProvince.setText(formatData(temp));
        temp = ui.getCity();
        mTextViewCity.setText(formatData(temp));
        savePreference(ui);
    }

    /**
     * Example: null, "" and "null" all become "", and "abc" stays "abc".
     */
    private String formatData(String data)
    {
        if (TextUtils.isEmpty(data) || "null".equals(data))
        {
            data = "";
        }
        return data;
    }

    /**
     * Ids are stored with String.valueOf, so an int id of 0 is saved as "0", not as an empty
     * string.
     */
    private void savePreference(UserInfo ui)
    {
        DaTiBaApplication.editor.putString("acc_email", ui.getEmail())
            .commit();
        DaTiBaApplication.editor.putString("acc_uname", ui.getUserName())
            .commit();
        // 保存省市名称
        DaTiBaApplication.editor.putString("acc_sheng_name", ui.getProvince())
            .commit();
        DaTiBaApplication.editor.putString("acc_shi_name", ui.getCity())
            .commit();
        // 保存省市id
        DaTiBaApplication.editor.putString("acc_sheng_id", String.valueOf(ui.getProvinceId()))
            .commit();
        DaTiBaApplication.editor.putString("acc_shi_id", String.valueOf(ui.getCityId()))
            .commit();
    }

    /**
     * Posts the whole current profile together with the new image name.
     */
    private void startSetImageNameTask(String imgName)
    {
        if (mSetImageNameTaskId == -1)
        {
            UserInfo ui = DaTiBaApplication.getUserInfo();
            DTBTaskEngine.getInstance()
                .doSetUserInfoTask(ui.getUserId(), ui.getUserName(),
                    String.valueOf(ui.getProvinceId()), ui.getProvince(),
                    String.valueOf(ui.getCityId()), ui.getCity(), ui.getEmail(), ui.getUserType(),
                    imgName, null);
            LogTracer.printLogLevelDebug(TAG, "setUserInfoTask started!");
        }
    }

    @Override
    public void onUploadProcess(int uploadSize)
    {
    }

    @Override
    public void initUpload(int fileSize)
    {
        LogTracer.printLogLevelDebug(TAG, "initUpload");
    }

    /**
     * Per the log messages, 1 is success, 2 means the file was not found and 3 means the upload
     * failed; other codes are ignored and leave the progress dialog open.
     */
    @Override
    public void onUploadDone(int responseCode, String message)
    {
        LogTracer.printLogLevelDebug(TAG, "onUploadDone, responseCode = " + responseCode);
        switch (responseCode)
        {
            case 1:
                LogTracer.printLogLevelDebug(TAG, "onUploadDone, upload success!");
                // Looper.prepare throws if the calling thread already has a Looper, so this branch
                // expects a callback thread that has none.
                Looper.prepare();
                startSetImageNameTask(mUserImageName);
                DaTiBaApplication.getUserInfo()
                    .setImageName(mUserImageName);
                // Tells the screen that opened this one that the portrait changed.
                this.setResult(RESULT_OK);
                dismissDialog();
                break;
            case 2:
                LogTracer.printLogLevelDebug(TAG, "onUploadDone, upload file not exist!");
                dismissDialog();
                break;
            case 3:
                LogTracer.printLogLevelDebug(TAG, "onUploadDone, upload failed!");
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy()
    {

        super.onDestroy();
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        LogTracer.printLogLevelDebug(TAG, "get portrait failed!");
    }

    /**
     * Volley's ImageLoader may call this first with a null bitmap when the image is not cached;
     * that call is skipped. A real bitmap is shown and saved under the user's image name, or
     * SHA1(userId).jpg if there is none, and the tag is set so later visits skip the download.
     */
    @Override
    public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate)
    {
        Bitmap bitmap = response.getBitmap();
        if (bitmap != null)
        {
            mImageViewHeadPortrait.setImageBitmap(bitmap);
            mUserImageName = DaTiBaApplication.getUserInfo()
                .getImageName();
            if (TextUtils.isEmpty(mUserImageName) || "null".equals(mUserImageName))
            {
                mUserImageName =
                    SHA1.digest(DaTiBaApplication.getUserInfo()
                        .getUserId())
                        + ".jpg";
            }
            ImageUtils.saveBitmapAsJpeg(bitmap, DTBConstants.FILE_PATH_PORTRAIT, mUserImageName);
            AppSettingManager.saveUserPortraitTag(AccountInfoActivity.this, true);
        }
    }

}
