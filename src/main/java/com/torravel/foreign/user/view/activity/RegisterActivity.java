/*
 * Collects a new user's profile (name, birthday, height, sex, avatar and an athlete flag) and
 * either hands it to RegisterPresenter for upload or writes it straight into the local
 * UserRepository before opening MainActivity. The static intent builders put email, password, sell
 * flag, a from-user-model flag and a jump type into extras that initViews reads back. The feature
 * checks in initViews, onClickRegister, onContentReady and onBackPressed then choose the save path
 * and the back navigation. The birthday and height pickers write their results into the shared
 * userModel and the text fields, and onClickRegister validates that model before saving.
 * athleteMode is updated both by the hidden switch and by the global NotificationListenerHolder
 * listener, which onDestroy clears.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.widget.base.CheckableListView;
import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.callback2.BaseMarkerViewFour;
import com.torravel.foreign.callback2.NotificationListener;
import com.torravel.foreign.callback2.NotificationListenerHolder;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.network.AppConfig;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.profile.UserProfile;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.main.view.activity.MainActivity;
import com.torravel.foreign.message.presenter2.RegisterPresenter;
import com.torravel.foreign.o.converter.UserConverter;
import com.torravel.foreign.other.image.PhotoHandler;
import com.torravel.foreign.other.image.SelectPhotoTaskAdapter;
import com.torravel.foreign.other.widget.datapicker.HeightPickerDialog;
import com.torravel.foreign.other.widget.edittext.EditTextWithClear;
import com.torravel.foreign.other.widget.imageview.CircleImageView;
import com.torravel.foreign.other.widget.switchbutton.XSwitchButton;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.ui.util.FeatureFlags;
import com.torravel.foreign.user.model.UserModel;
import com.dravanex.datepicklibarary.DatePickerDialog;
import com.qnniu.masaru.R;

import java.util.Calendar;
import java.util.Date;

/**
 * @描述: 注册页面
 */

public class RegisterActivity extends CheckableListView implements BaseMarkerViewFour {
    @BindView(R.id.titleBar)
    TitleBar mTitleBar;
    @BindView(R.id.registerIv)
    CircleImageView registerIv;
    @BindView(R.id.usernameEt)
    EditTextWithClear usernameEt;
    @BindView(R.id.birthdayEt)
    EditText birthdayEt;
    @BindView(R.id.heightEt)
    EditText heightEt;
    @BindView(R.id.registerManIv)
    ImageView registerManIv;
    @BindView(R.id.registerManTv)
    TextView registerManTv;
    @BindView(R.id.manLy)
    LinearLayout manLy;
    @BindView(R.id.registerWomanIv)
    ImageView registerWomanIv;
    @BindView(R.id.registerWomanTv)
    TextView registerWomanTv;
    @BindView(R.id.womanLy)
    LinearLayout womanLy;
    @BindView(R.id.athleteSb)
    XSwitchButton athleteSb;
    @BindView(R.id.registerBtn)
    Button registerBtn;
    @BindView(R.id.registerLy)
    LinearLayout registerLy;
    @BindView(R.id.gdprDescTv)
    TextView gdprDescTv;
    @BindView(R.id.set_athlete_model_ry)
    RelativeLayout setAthleteModelRy;
    @BindView(R.id.right_icon_iv)
    ImageView rigthtIconIv;



    /**
     * Becomes userModel.personType in onClickRegister: 1 when true, 0 when false.
     */
    private  boolean athleteMode = false;
    private SelectPhotoTaskAdapter avatarTask;
    private PhotoHandler photoHandler;
    /**
     * 1 for man and 0 for woman; set by selectSexMan and selectSexWoman and copied into
     * userModel.gender on register.
     */
    private int sex = 1;
    /**
     * Must be true for registration to pass the last validation step in onClickRegister.
     */
    private boolean approved = true;
    /**
     * Both stay empty when the intent has no key_email extra; email goes into userModel and
     * password goes to the presenter.
     */
    private String email = "";
    private String password = "";
    /**
     * Read from key_sell_flag and passed unchanged to saveUserWithAvatar.
     */
    private int sellFlag = 0;
    /**
     * Time of the last accepted register click in milliseconds; starting at 0 lets the first click
     * pass isRepeatClick.
     */
    private long lastClickTime;
    RegisterPresenter userPresenter;
    private UserRepository userStore;
    SettingsStore appPreferences;
    /**
     * The single model that the pickers, the sex buttons and the register handler all write into
     * before it is saved.
     */
    UserModel userModel;
    String heightUnit;
    /**
     * Filled only by the feet/inches branch of the height picker and reused to seed the picker
     * when it reopens in inch mode; heightInches may carry a .5 fraction.
     */
    int heightFeet;
    float heightInches;

    /**
     * Stays -1 unless a key_jump_type extra is read; goToWelcomeOrFinish treats 1 as finish-only
     * and any other value as a restart at WelcomeActivity.
     */
    private int jumpType=-1;
    /**
     * Chooses in saveAndFinishRegister between uploading through the presenter (true) and writing
     * the user straight into the local repository (false).
     */
    private boolean fromUserModel;
    /**
     * Minimum gap in milliseconds between two accepted register clicks.
     */
    private final int clickInterval = 1000;

    /**
     * No user-model or jump-type extra is set here, so initViews falls back to its defaults for
     * those.
     */
    public static Intent newIntentWithSellFlag(Context context,String email,String passWord,int sellFlag){
        return new Intent(context,RegisterActivity.class)
                .putExtra("key_email",email)
                .putExtra("key_password",passWord)
                .putExtra("key_sell_flag",sellFlag);
    }

    /**
     * Carries both the credentials and the routing extras; fromUserModel and jumpType only take
     * effect when one of the two feature checks in initViews passes.
     */
    public static Intent newIntentWithUserModel(Context context,String email,String passWord,boolean fromUserModel,int jumpType){
        return new Intent(context,RegisterActivity.class)
                .putExtra("key_email",email)
                .putExtra("key_password",passWord)
                .putExtra("key_user_model",fromUserModel)
                .putExtra("key_jump_type",jumpType);

    }

    //走根据跳转入口跳转的方法
    public static Intent newIntentByJumpType(Context context,boolean fromUserModel,int jumpType){
        // Without key_email, initViews leaves email and password empty and sellFlag at 0.
        return new Intent(context,RegisterActivity.class)
                .putExtra("key_user_model",fromUserModel)
                .putExtra("key_jump_type",jumpType);

    }

    //检测重复点击
    public boolean isRepeatClick() {
        // Returns true when the last accepted click was less than clickInterval ago, and then does
        // not move lastClickTime, so the window is measured from the accepted click. For example,
        // with a click accepted at 5000, a click at 5600 (gap 600) is rejected and one at 6100
        // (gap 1100) is accepted and recorded. A gap of zero or less, as after a clock change,
        // counts as a fresh click.
        long timeD;
        long time = System.currentTimeMillis();
        timeD = time - lastClickTime;
        if (0 < timeD && timeD < clickInterval) {
            return true;
        }
        lastClickTime = time;
        return false;
    }


    @Override
    protected void initViews() {
        // The athlete flag is set on a separate screen: the switch is hidden, and the row opens
        // SetAthleteModeActivity with the current mode.
        rigthtIconIv.setVisibility(View.VISIBLE);
        athleteSb.setVisibility(View.GONE);
        setAthleteModelRy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SetAthleteModeActivity.newIntent(RegisterActivity.this,athleteMode,true));
            }
        });
        BaseApplication.getAreaCode();
        Intent intent = getIntent();
        // Credentials are read only when key_email is present; otherwise email, password and
        // sellFlag keep their field defaults.
        if (intent != null && intent.hasExtra("key_email")) {
            email = intent.getStringExtra("key_email");
            password = intent.getStringExtra("key_password");
            sellFlag = intent.getIntExtra("key_sell_flag",0);
        }
        // The two feature paths differ in the default for a missing key_user_model extra: true
        // here and false below. With neither feature, fromUserModel stays false, jumpType stays -1
        // and the GDPR note is hidden.
        if(FeatureFlags.AppConfig.isEnabled()){
            if(intent!=null){
                fromUserModel=intent.getBooleanExtra("key_user_model",true);
            }
            if(intent!=null&&intent.hasExtra("key_jump_type")){
                jumpType=intent.getIntExtra("key_jump_type",1);
            }
            gdprDescTv.setVisibility(View.VISIBLE);
        } else if (BaseApplication.isFeatureTwo()) {
            if(intent!=null){
                fromUserModel=intent.getBooleanExtra("key_user_model",false);
            }
            if(intent!=null&&intent.hasExtra("key_jump_type")){
                jumpType=intent.getIntExtra("key_jump_type",-1);
            }
            gdprDescTv.setVisibility(View.VISIBLE);
        } else {
            gdprDescTv.setVisibility(View.GONE);
        }
        //设置gdpr说明文字
        gdprDescTv.setText("· "+getResources().getString(R.string.user_info_hint));

        // setView below registers this activity, as a BaseMarkerViewFour, as the presenter's view.
        userPresenter = new RegisterPresenter();
        appPreferences = SettingsStore.getInstance();
        userStore = new UserRepository();

        initAthleteSwitch();
        // The avatar task targets registerIv, and onClickRegister later reads the chosen file name
        // from it; photoHandler drives the selection and receives its result in onActivityResult.
        avatarTask = new SelectPhotoTaskAdapter.AvatarSelectTaskAdapter(this, registerIv);
        photoHandler = new PhotoHandler(this);
        userModel = new UserModel();
        userPresenter.setView(this);
        // Man is the initial selection, so sex starts at 1 with matching icons and colours.
        selectSexMan();

        // Replaces whatever listener the shared singleton held, so mode changes delivered through
        // it update athleteMode here until onDestroy clears it.
        NotificationListenerHolder.INSTANCE.setListener(new NotificationListener() {
            @Override
            public void onStateChanged(boolean state) {
                RegisterActivity.this.athleteMode=state;
            }
        });
    }

    private void initAthleteSwitch() {;
        // Starts unchecked to match athleteMode's false default.
        athleteSb.setChecked(false);
        athleteSb.setOnCheckedChangeListener(new XSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XSwitchButton switchButton, boolean isChecked) {
                RegisterActivity.this.athleteMode=isChecked;
            }
        });
    }

    //跳转下一个Activity
    private void goToMainActivity(){
        // NEW_TASK together with CLEAR_TASK drops the whole back stack, so back from MainActivity
        // cannot return to registration.
        Intent intent=MainActivity.createRegisterIntent(RegisterActivity.this, Boolean.TRUE,true);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
        RegisterActivity.this.startActivity(intent);
    }

    //跳转wellcome
    private void goToWelcomeOrFinish(int jumpType){
        // jumpType 1 only closes this screen; any other value, including the default -1, restarts
        // the task at WelcomeActivity and then finishes.
        if(jumpType==1){
            finish();
        }else {
            Intent intent=WelcomeActivity.newIntent(RegisterActivity.this);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onContentReady() {
        mTitleBar.setTheme(getCurrentThemeColor());
        mTitleBar.setCaptionText(getResources().getString(R.string.LoginAndRegister_register));
        mTitleBar.getBackBtn().setImageResource(R.mipmap.title_bar_logo_back_gray);
        // The title-bar back button is routed through goToWelcomeOrFinish only when the AppConfig
        // flag is off and the second feature is on; jump copies the value jumpType has at this
        // moment for the Runnable.
        if(!FeatureFlags.AppConfig.isEnabled()){
            if (BaseApplication.isFeatureTwo()) {
               final int jump=jumpType;
                getTitleBar().setBackClickAction(new Runnable() {
                    @Override
                    public void run() {
                        goToWelcomeOrFinish(jump);
                    }
                });
            }
        }
        registerBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
        athleteSb.setThemeColor(getCurrentThemeColor());
    }

    //完成选择头像 返回流程调用
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards every result to photoHandler so the avatar chosen in onClickPhoto reaches
        // avatarTask and registerIv.
        photoHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // Clears the singleton's listener so it no longer reaches this destroyed activity through
        // the anonymous listener.
        NotificationListenerHolder.INSTANCE.setListener(null);
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // In the feature-two case goToWelcomeOrFinish runs first; super.onBackPressed still runs
        // afterwards in every case.
        if(!FeatureFlags.AppConfig.isEnabled()){
            if (BaseApplication.isFeatureTwo()) {
                goToWelcomeOrFinish(jumpType);
            }
        }
        super.onBackPressed();
    }
    @OnClick(R.id.birthdayEt)
    public void onClickBirthday(){
        showBirthdayPicker(userModel.birthday);
    }

    /**
     * 显示生日选择对话框
     */
    private void showBirthdayPicker(Date birthday) {
        // With no birthday chosen yet, the picker opens at the fixed default date parsed here;
        // otherwise it opens at the stored date.
        Date initDate = birthday == null ? DateUtils.parseDate("1990-01-01") : birthday;

        // The selectable years run from the year of minDate to 100 years after it, so if today is
        // in year Y the range is Y-100 to Y.
        Date minDate = DateUtils.addYears(DateUtils.getTodayDate(), -100);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(initDate);
        DatePickerDialog.Builder builder = new DatePickerDialog.Builder(new
                DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePickerDialog view, int year, int monthOfYear,
                                          int dayOfMonth) {
                        String date = "onDateSetListener--year:" + year + ";monthOfYear:" + monthOfYear
                                + ";dayOfMonth:" + dayOfMonth;
                        DebugLog.logDebug("RegisterActivity",date);
                        // The picker was seeded with Calendar's zero-based month, so monthOfYear
                        // arrives zero-based and is shifted by one: March arrives as 2 and is
                        // built as month 3.
                        Date selectedDate = DateUtils.buildDate(year,monthOfYear+1,dayOfMonth);
                        // Ages below 10 and from 10 to 17 each show their own toast, but neither
                        // blocks the choice: the date is still shown and stored in userModel
                        // below.
                        if (DateUtils.calculateAge(selectedDate) < 10) {
                            ToastUtil.showToast(getContext(),getContext().getResources().getString(R.string.RegisterViewController_lowAge10));
                        } else if(DateUtils.calculateAge(selectedDate) < 18){
                            ToastUtil.showToast(getContext(),getContext().getResources().getString(R.string.RegisterViewController_lowAge18));
                        }
                        birthdayEt.setText(DateUtils.formatWithPattern(selectedDate, getContext().getResources().getString(R.string.date_format_day)));
                        userModel.birthday = selectedDate;
                    }
                }, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        // The calendar is reused for minDate only after the builder has already taken the initial
        // year, month and day from it.
        calendar.setTime(minDate);
        int minYear = calendar.get(Calendar.YEAR);
        int maxYear = minYear + 100;

        DatePickerDialog dpd = builder.build();
        dpd.setYearRange(minYear, maxYear);
        dpd.setThemeColor(getCurrentThemeColor());
        dpd.show(getSupportFragmentManager(), "RegisterActivity");
    }

    @OnClick(R.id.heightEt)
    public void onClickHeight(){
        showHeightPicker(userModel.height);

    }
    /**
     * 显示身高选择对话框
     */
    private void showHeightPicker(int height) {
        HeightPickerDialog.HeightPickerBuilder hpdBuilder = new HeightPickerDialog.HeightPickerBuilder()
                .setListener(new HeightPickerDialog.OnHeightSetListener() {
                    @Override
                    public void onHeightSet(int feetOrHeight, int inches) {
                        String unit = "cm";
                        // Values above 11 are taken as centimetres, so 175 shows 175cm with height
                        // 175 and heightUnit 0; smaller values are feet, with inches given in
                        // half-inch steps.
                        if (feetOrHeight > 11) {
                            heightEt.setText(feetOrHeight + unit);
                            userModel.height = feetOrHeight;
                            userModel.heightUnit = 0;
                        } else {
                            heightFeet = feetOrHeight;
                            // inches counts halves: feet 5 with inches 15 gives 7.5, shown as
                            // 5'7.5", with stature 5*12+7.5 = 67.5 inches, height set to the
                            // centimetre conversion truncated to int, and heightUnit 1.
                            heightInches = inches / 2.0f;
                            heightEt.setText(heightFeet + "'" + WeightConverter.formatNoTrailingZeros(WeightConverter.roundOneDecimal(heightInches)) + "\"");
                            userModel.height = (int) WeightConverter.feetInchesToCm(heightFeet, heightInches);
                            userModel.stature = heightFeet * 12 + heightInches;
                            userModel.heightUnit = 1;
                            unit = "inch";
                        }
                        // Stores cm or inch under unit_height with a synchronous commit.
                        SharedPreferences.Editor editor = appPreferences.editPersistent();
                        editor.putString("unit_height", unit);
                        editor.commit();
                    }
                });
        // Defaults are seeded only once a height exists; in inch mode they come from heightFeet
        // and from heightInches doubled back into half-inch steps, so 7.5 inches gives 15.
        heightUnit = WeightUnitUtils.getHeightUnit();
        if (height != 0) {
            if (heightUnit.equals("inch")) {
                hpdBuilder.setDefaultFeetInches(heightFeet, (int) (heightInches * 2));
            } else {
                hpdBuilder.setDefaultHeight(height);

            }
            hpdBuilder.setUnit(heightUnit);
        }

        hpdBuilder.setUnit(heightUnit)
                .setThemeColor(getCurrentThemeColor())
                .setContext(this)
                .build()
                .show();
    }
    @OnClick(R.id.registerIv)
    public void onClickPhoto(){
        // The selection result comes back through onActivityResult.
        photoHandler.beginSelectPhoto(avatarTask);
    }

    @OnClick(R.id.manLy)
    public void selectSexMan() {
        // The icons and text colours of both options are set on each call, so only the chosen
        // option looks selected.
        sex = 1;
        registerManIv.setImageResource(R.drawable.register_choice_man);
        registerWomanIv.setImageResource(R.drawable.register_woman);
        registerManTv.setTextColor(getResources().getColor(R.color.sex_blue_man));
        registerWomanTv.setTextColor(getResources().getColor(R.color.color_gray_999999));
    }

    @OnClick(R.id.womanLy)
    public void selectSexWoman() {
        sex = 0;
        registerManIv.setImageResource(R.drawable.register_man);
        registerWomanIv.setImageResource(R.drawable.register_choice_woman);
        registerManTv.setTextColor(getResources().getColor(R.color.color_gray_999999));
        registerWomanTv.setTextColor(getResources().getColor(R.color.sex_blue_woman));
    }

    @OnClick(R.id.registerBtn)
    public void onClickRegister(){
        // Fields edited on screen are copied into userModel here; birthday and height were already
        // set by the pickers.
        userModel.email = email;
        userModel.accountName = usernameEt.getText().toString();
        userModel.gender=sex;
        userModel.avatar = avatarTask.getTargetFilename();

        // Checks run in a fixed order (name, birthday, height, approval) and stop at the first
        // failure with a toast; a height of 0 means no height was picked.
        String message;
        if(StringUtils.isEmpty(userModel.accountName)){
            message = getResources().getString(R.string.RegisterViewController_usernameIsEmpty);
        }else if(userModel.birthday==null){
            message = getResources().getString(R.string.RegisterViewController_birthdayIsEmpty);
        }else if(userModel.height==0){
            message = getResources().getString(R.string.RegisterViewController_heightIsEmpty);
        }else if(!approved){

            message = getResources().getString(R.string.RegisterViewController_approval);
        }else {
            message = null;
        }
        if(message != null){
            ToastUtil.showToast(this,message);
            return;
        }
        // 防重复点击
        if (isRepeatClick()) {
            return;
        }
        userModel.personType=athleteMode?1:0;
        // Both feature paths go through saveAndFinishRegister, which may skip the upload; with
        // neither feature the presenter uploads directly with the stored password and sellFlag.
        if(FeatureFlags.AppConfig.isEnabled()){
            saveAndFinishRegister();
        }
        else if (BaseApplication.isFeatureTwo()) {
            saveAndFinishRegister();
        } else {
            userPresenter.saveUserWithAvatar(userModel, password,0,sellFlag);
        }

    }

    //保存用户信息 并调到下个页面

    private void saveAndFinishRegister() {
        // Records AppConfig.appVersion under key_version_code before either save path runs.
        appPreferences.editPersistent().putString("key_version_code", AppConfig.appVersion).apply();
        //点击注册 跳转到相应页面的 上传用户信息
        if(fromUserModel){
            userPresenter.saveUserWithAvatar(userModel,password,0,sellFlag);
        }else{//更改用户信息的流程
            // The local path empties the repository before saving, so this converted user is the
            // only one stored, and then it opens MainActivity.
            UserProfile user = UserConverter.createDecodedDomainUser(userModel);
            userStore.deleteAllUsers();
            userStore.saveUser(user);
            goToMainActivity();
        }
    }


    @Override
    protected int getLayoutResId() {
        // Layout whose views RegisterActivity_ViewBinding looks up.
        return R.layout.user_register_activity;
    }

    /**
     * Sets only the credentials, so sellFlag reads as 0 in initViews.
     */
    public static Intent newIntentWithEmail(Context context, String email,String password) {
        return new Intent(context, RegisterActivity.class)
                .putExtra("key_email", email)
                .putExtra("key_password", password);
    }
}
