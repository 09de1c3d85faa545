/*
 * Collects a real-name verification form (name, ID number, sex, three photos, and a province, city
 * and district) and uploads it as a multipart POST. When the screen is opened with an AuthStatus
 * bean, initData keeps it, initViews prefills the form from it, and the upload is flagged with
 * type 1. photoIndex records which photo slot was tapped, so onActivityResult can route a picked
 * image into photo1Path to photo3Path and show it. On a 200 reply, callback rebuilds an
 * AuthenStatusBean from the response data and hands it to AuthenStatusActivity before closing.
 */
package com.dralelia.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dralelia.android.R;
import com.dralelia.android.customControls.CityPickerPopup;
import com.dralelia.android.fragment.PoiActionListener;
import com.dralelia.android.view.PhotoPickPopup;
import com.dralelia.control.util2.HttpCallback;
import com.dralelia.control.util.PathUtil;
import com.dralelia.model.entity.AuthenStatusBean;
import com.dralelia.model.json.ResponseParser;
import com.dralelia.model.network.TokenManager;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import net.tsz.afinal.FinalBitmap;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 实名认证
 */
public class AuthenticationAutonymActivity extends BaseActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener, PoiActionListener {

    /**
     * Null unless the AuthStatus extra was present. When present it drives the prefill and adds
     * type 1 to the upload.
     */
    private AuthenStatusBean authBean;

    private ImageButton backButton;
    private EditText nameInput;
    private EditText idNumberInput;
    private RadioGroup sexGroup;
    private LinearLayout addressLayout;

    private ImageView photo1View;
    private ImageView photo2View;
    private ImageView photo3View;

    private TextView provinceText;
    private TextView cityText;
    private TextView districtText;

    private Button submitButton;

    private PhotoPickPopup photoPopup;
    private CityPickerPopup addressPopup;

    /**
     * Local file paths or, after prefill, the bean's photo values. submit requires all three to be
     * non-empty.
     */
    private String photo1Path;
    private String photo2Path;
    private String photo3Path;

    /**
     * Set by the prefill or by onNamesLoaded. submit refuses to send while any of the three is
     * null.
     */
    private String provinceName;
    private String cityName;
    private String districtName;

    private final String authUrl = "https://taxi.example/xxx/index.php/Sectionpa_s_1//Customized/auth";

    private final int photo1RequestCode = 1904;
    private final int photo2RequestCode = 1905;
    private final int photo3RequestCode = 1906;

    /**
     * Slot 0 to 2, chosen by the last photo tap. onActivityResult reads it to know which path and
     * view to update.
     */
    private int photoIndex = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_authentication_autonym;
    }

    @Override
    protected void initArguments(Bundle savedInstanceState) {

    }

    @Override
    protected void handleClick(View v) {

    }

    @Override
    public void openMenu() {

    }

    @Override
    public void onItemUpdated(int position, String value) {

    }

    @Override
    public void onIndexChanged(int position) {

    }

    @Override
    protected void initData() {
        // initViews reads authBean for the prefill, so this has to run before it; otherwise the
        // form starts empty.
        if (getIntent().getSerializableExtra("AuthStatus") != null) {
            authBean = (AuthenStatusBean) getIntent().getSerializableExtra("AuthStatus");
        }
        photoPopup = new PhotoPickPopup(null, -1, -2, true, this);
        addressPopup = new CityPickerPopup(this);
        addressPopup.setCallback(null);
    }

    @Override
    protected void initExtras() {

    }

    @Override
    protected void initViews() {
        TextView titleText = (TextView) findViewById(R.id.headTitleText);
        titleText.setText("实名认证");
        backButton = (ImageButton) findViewById(R.id.backImageButton);
        backButton.setOnClickListener(this);

        nameInput = (EditText) findViewById(R.id.authen_name_text);
        idNumberInput = (EditText) findViewById(R.id.authen_number_text);
        sexGroup = (RadioGroup) findViewById(R.id.authen_sex_group);

        photo1View = (ImageView) findViewById(R.id.authen_image_1);
        photo2View = (ImageView) findViewById(R.id.authen_image_2);
        photo3View = (ImageView) findViewById(R.id.authen_image_3);
        provinceText = (TextView) findViewById(R.id.province_text);
        cityText = (TextView) findViewById(R.id.city_text);
        districtText = (TextView) findViewById(R.id.district_text);

        addressLayout = (LinearLayout) findViewById(R.id.layout_address);
        submitButton = (Button) findViewById(R.id.authen_submit_btn);

        if (authBean != null) {
            String name = authBean.getName();
            String certificateNum = authBean.getCertificate_num();
            String sex = authBean.getSex();

            nameInput.setText(name);
            idNumberInput.setText(certificateNum);
            // Sex "0" checks the boy button and "1" the girl button. Any other value leaves the
            // group unchecked.
            if (sex != null && sex.equals("0")) {
                sexGroup.check(R.id.authen_sex_boy);
            } else if (sex != null && sex.equals("1")) {
                sexGroup.check(R.id.authen_sex_girl);
            }

            // The address is stored as province_city_district. Example: "A_B_C" fills all three
            // parts. "A_B" leaves districtName null, so submit keeps asking for an address until
            // one is picked.
            String address = authBean.getAddress();
            if (address != null) {
                String[] addrs = address.split("_");
                if (addrs != null && addrs.length >= 1) {
                    provinceText.setText(addrs[0]);
                    provinceName = addrs[0];
                }
                if (addrs != null && addrs.length >= 2) {
                    cityText.setText(addrs[1]);
                    cityName = addrs[1];
                }
                if (addrs != null && addrs.length >= 3) {
                    districtText.setText(addrs[2]);
                    districtName = addrs[2];
                }
            }
            String photo = authBean.getImg();
            String photo1 = authBean.getPhoto1();
            String photo2 = authBean.getPhoto2();
            String photo3 = authBean.getPhoto3();

            FinalBitmap finalBitmap = FinalBitmap.create(this);

            // Each non-null photo value is shown and kept as the slot's path, which lets submit
            // pass its photo check without a new pick.
            if (photo1 != null && photo1.length() >= 0) {
                finalBitmap.display(photo1View, photo1);
                photo1Path = photo1;
            }
            if (photo2 != null && photo2.length() >= 0) {
                finalBitmap.display(photo2View, photo2);
                photo2Path = photo2;
            }
            if (photo3 != null && photo3.length() >= 0) {
                finalBitmap.display(photo3View, photo3);
                photo3Path = photo3;
            }
        }
    }

    @Override
    protected void bindListeners() {
        sexGroup.setOnCheckedChangeListener(this);
        // All listeners except the back button are attached here; initViews already wires the back
        // button.
        photo1View.setOnClickListener(this);
        photo2View.setOnClickListener(this);
        photo3View.setOnClickListener(this);
        addressLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onIndexRemoved(int dindex) {

    }

    /**
     * Only a full set of three names is taken. A shorter or longer array leaves the current
     * address untouched.
     */
    @Override
    public void onNamesLoaded(String[] names) {
        if (names.length == 3) {
            provinceName = names[0];
            cityName = names[1];
            districtName = names[2];
            provinceText.setText(provinceName);
            cityText.setText(cityName);
            districtText.setText(districtName);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

    }

    /**
     * Photo taps store the slot index before opening the picker, so the later result goes to the
     * right slot.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.authen_image_1:
                photoIndex = 0;
                showPhotoPicker();
                break;
            case R.id.authen_image_2:
                photoIndex = 1;
                showPhotoPicker();
                break;
            case R.id.authen_image_3:
                photoIndex = 2;
                showPhotoPicker();
                break;
            case R.id.authen_submit_btn:
                submit();
                break;
            case R.id.backImageButton:
                finishActivity();
                break;
            case R.id.layout_address:
                addressPopup.show(null);
                addressPopup.showAtLocation((View) findViewById(R.id.activity_authentication_autonym),
                        Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
        }
    }

    /**
     * Request 100 with data turns the returned image into a path through PathUtil. Request 200
     * takes the path held by the photo popup and then clears it, so the next result cannot pick up
     * the same path. Both write into the slot named by photoIndex.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK && requestCode == 100 && data != null) {
            if (photoIndex == 0) {
                photo1Path = PathUtil.getPathFromUri(this, data);
            } else if (photoIndex == 1) {
                photo2Path = PathUtil.getPathFromUri(this, data);
            } else if (photoIndex == 2) {
                photo3Path = PathUtil.getPathFromUri(this, data);
            }
        } else if (resultCode == Activity.RESULT_OK && requestCode == 200) {
            // An empty path from the popup means it has nothing new, and the slot keeps its
            // previous path.
            if (!photoPopup.getImagePath().equals("")) {
                if (photoIndex == 0) {
                    photo1Path = photoPopup.getImagePath();
                } else if (photoIndex == 1) {
                    photo2Path = photoPopup.getImagePath();
                } else if (photoIndex == 2) {
                    photo3Path = photoPopup.getImagePath();
                }
                photoPopup.setImagePath("");
            }
        }

        // Runs for every result, including a cancel. It only redraws the slot named by photoIndex
        // and skips an empty path.
        FinalBitmap finalBitmap = FinalBitmap.create(this);
        if (photoIndex == 0) {
            if (photo1Path != null && !photo1Path.equals("")) {
                finalBitmap.display(photo1View, photo1Path);
            }
        } else if (photoIndex == 1) {
            if (photo2Path != null && !photo2Path.equals("")) {
                finalBitmap.display(photo2View, photo2Path);
            }

        } else if (photoIndex == 2) {
            if (photo3Path != null && !photo3Path.equals("")) {
                finalBitmap.display(photo3View, photo3Path);
            }
        }
    }

    /**
     * Opens the picker popup for the slot already stored in photoIndex.
     */
    private void showPhotoPicker() {
        photoPopup.showWithLayout(R.layout.activity_authentication_autonym);
    }

    /**
     * Checks run in order (address, then photos, then ID number), and each failure shows a toast
     * and returns. The name is sent as typed, even when empty.
     */
    private void submit() {
        String name = nameInput.getText() != null ? nameInput.getText().toString().trim() : null;
        String idNumber = idNumberInput.getText() != null ? idNumberInput.getText().toString().trim() : null;
        int sex = sexGroup.getCheckedRadioButtonId();
        if (provinceName == null || cityName == null || districtName == null) {
            showToast("请选择您的地址");
            return;
        }

        if (photo1Path == null || photo1Path.equals("")
                || photo2Path == null || photo2Path.equals("")
                || photo3Path == null || photo3Path.equals("")) {
            showToast("请选择上传的证件图片!");
            return;
        }
        // An empty or whitespace-only ID is caught here, because the text was trimmed above.
        if (idNumber == null || idNumber.equals("")) {
            showToast("请输入身份证号");
            return;
        }

        // Copies idNumber into charx one char at a time, giving the same chars as the string for
        // isValidIdChecksum.
        char[] charx = new char[0];
        for (int i = 0; i < idNumber.length(); i++) {
            charx = Arrays.copyOf(charx, charx.length + 1);
            charx[charx.length - 1] = idNumber.charAt(i);
        }

        // A malformed ID is rejected, and a well-formed one must also pass the checksum. A 15-digit
        // ID has no check digit and passes the checksum.
        if (!isValidIdFormat(idNumber) || !isValidIdChecksum(charx)) {
            showToast("请输入正确的身份证号!");
            return;
        }
        File file1 = new File(photo1Path);
        File file2 = new File(photo2Path);
        File file3 = new File(photo3Path);
        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder();
        // The token is encrypted through TokenManager before sending. The address is joined again
        // with underscores, so it splits back cleanly when the form is prefilled.
        multipartBuilder.addFormDataPart("p_id", getUid());
        multipartBuilder.addFormDataPart("token", TokenManager.getInstance().encrypt(getToken()));
        multipartBuilder.addFormDataPart("address", provinceName + "_" + cityName + "_" + districtName);
        multipartBuilder.addFormDataPart("name", name);

        multipartBuilder.addFormDataPart("certificate", idNumber);
        if (authBean != null) {
            multipartBuilder.addFormDataPart("type", "1");
        }
        // Each photo part is attached only when its path names an existing file, and every file is
        // labelled image/png. A path that is not a local file is sent without its part.
        if (file1.exists()) {
            multipartBuilder.addFormDataPart("photo1", file1.getName(),
                    RequestBody.create(MediaType.parse("image/png"), file1));
        }
        if (file2.exists()) {
            multipartBuilder.addFormDataPart("photo2", file2.getName(),
                    RequestBody.create(MediaType.parse("image/png"), file2));
        }
        if (file3.exists()) {
            multipartBuilder.addFormDataPart("photo3", file3.getName(),
                    RequestBody.create(MediaType.parse("image/png"), file3));
        }
        showLoading();
        postRequest(authUrl, multipartBuilder.build(), callback);
    }

    /**
     * Accepts exactly 15 digits, or 17 digits followed by a digit, X or x. Example: a 16-digit
     * string fails both branches and prints Format Error! to standard output.
     */
    public static boolean isValidIdFormat(String id) {
        if (id.matches("^\\d{15}$|^\\d{17}[0-9Xx]$")) {
            return true;
        } else {
            System.out.println("Format Error!");
            return false;
        }
    }

    /**
     * Multiplies each of the first 17 digits by its weight in Wi and sums the products. The sum
     * mod 11 indexes checkCode, and that char is compared with the last char. Example: seventeen
     * 1s give a weight sum of 100; 100 % 11 = 1 and checkCode[1] = '0', so only a final 0 passes.
     * The array must be 15 or 18 long, because a longer one would index past Wi; submit runs the
     * format check first for that reason.
     */
    public static boolean isValidIdChecksum(char[] id) {
        int id_date = 0, a;
        // 前17位加权因子
        int[] Wi = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};

        // 验证校验位
        char[] checkCode = {'1', '0', 'X', '9', '8', '7', '6', '5', '4', '3',
                '2'};

        // 15位身份证无校验位
        if (id.length == 15) {
            return true;
        }

        for (a = 0; a < id.length - 1; a++) {
            id_date += (id[a] - '0') * Wi[a];
        }

        char tempId = id[id.length - 1];
        // A lower-case x is turned into upper case so it matches the 'X' entry of checkCode.
        tempId = tempId == 'x' ? 'X' : tempId;
        if (tempId == checkCode[id_date % 11]) {
            return true;
        }
        return false;
    }

    /**
     * Each reply hides the loading indicator first. 201 and 204 only show the server message, and
     * an empty body or any other code does nothing further.
     */
    private HttpCallback callback = new HttpCallback() {
        @Override
        public void onSuccess(Call call, int statusCode, String response) {
            hideLoading();
            if (TextUtils.isEmpty(response)) {
                return;
            }
            int code = ResponseParser.getInstance().getRetCode(response);
            switch (code) {
                case 200:
                    // On 200 the data object's fields are copied one by one into a new local bean.
                    // That bean shadows the field and is sent as the AuthStatus extra that
                    // AuthenStatusActivity requires, and this screen then finishes.
                    showToast(ResponseParser.getInstance().showMessage(response));
                    Intent intent = new Intent(getContext(), AuthenStatusActivity.class);
                    AuthenStatusBean authBean = new AuthenStatusBean();
                    String data = ResponseParser.getInstance().getData(response);
                    String id = ResponseParser.getInstance().getValue(data, "id");
                    String name = ResponseParser.getInstance().getValue(data, "name");
                    String certificate_type = ResponseParser.getInstance().getValue(data, "certificate_type");
                    String certificate = ResponseParser.getInstance().getValue(data, "certificate");
                    String phone = ResponseParser.getInstance().getValue(data, "phone");
                    String carrental_num = ResponseParser.getInstance().getValue(data, "carrental_num");
                    String address = ResponseParser.getInstance().getValue(data, "address");
                    String time = ResponseParser.getInstance().getValue(data, "time");
                    String aud_time = ResponseParser.getInstance().getValue(data, "aud_time");
                    String auth_status = ResponseParser.getInstance().getValue(data, "auth_status");
                    String satus = ResponseParser.getInstance().getValue(data, "satus");
                    String auth_str = ResponseParser.getInstance().getValue(data, "auth");
                    String sex = ResponseParser.getInstance().getValue(data, "sex");
                    String photo1 = ResponseParser.getInstance().getValue(data, "photo1");
                    String photo2 = ResponseParser.getInstance().getValue(data, "photo2");
                    String photo3 = ResponseParser.getInstance().getValue(data, "photo3");
                    authBean.setId(id);
                    authBean.setName(name);
                    authBean.setCertificate_type(certificate_type);
                    authBean.setCertificate(certificate);
                    authBean.setPhone(phone);
                    authBean.setCarrental_num(carrental_num);
                    authBean.setAddress(address);
                    authBean.setTime(time);
                    authBean.setAud_time(aud_time);
                    authBean.setAuth_status(auth_status);
                    authBean.setSatus(satus);
                    authBean.setAuth(auth_str);
                    authBean.setSex(sex);
                    authBean.setPhoto1(photo1);
                    authBean.setPhoto2(photo2);
                    authBean.setPhoto3(photo3);
                    intent.putExtra("AuthStatus", authBean);
                    startActivity(intent);
                    finishActivity();
                    break;
                case 201:
                    showToast(ResponseParser.getInstance().showMessage(response));
                    break;
                case 204:
                    showToast(ResponseParser.getInstance().showMessage(response));
                    break;
            }
        }

        @Override
        public void onFailure(Call call, IOException e, int code) {
            // A transport failure only closes the loading indicator. The user gets no message and
            // can submit again.
            hideLoading();
        }
    };

}
