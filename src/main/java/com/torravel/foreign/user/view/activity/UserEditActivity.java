/*
 * Screen for editing a user's profile, or for filling one in for a new user when started with a
 * non-zero action type: name, avatar, birthday, gender, height and athlete mode. initViews sets
 * the title and back handling, binds the presenter and asks it to load the user; the presenter
 * answers through showUser, which stores the shared user field and runs updateViewVisibility and
 * refreshUserInfo to fill the views. Picker and click callbacks then write straight into that user
 * and set modified, which decides whether leaving asks for confirmation. Until showUser has run,
 * user is null and the click handlers that read it must not be reached.
 */
package com.torravel.foreign.user.view.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torravel.foreign.base.BaseApplication;
import com.torravel.foreign.base.activity.BaseActivity;
import com.torravel.foreign.drawables.ShapeDrawables;
import com.torravel.foreign.util.toast.ToastUtil;
import com.torravel.foreign.domain.user.repository.UserRepository;
import com.torravel.foreign.domain.debug.DebugLog;
import com.torravel.foreign.domain.prefs.SettingsStore;
import com.torravel.foreign.domain.util.StringUtils;
import com.torravel.foreign.domain.time.DateUtils;
import com.torravel.foreign.domain.units.WeightConverter;
import com.torravel.foreign.measure.convert.WeightUnitUtils;
import com.torravel.foreign.other.image.PhotoHandler;
import com.torravel.foreign.other.image.SelectPhotoTaskAdapter;
import com.torravel.foreign.other.widget.datapicker.HeightPickerDialog;
import com.torravel.foreign.other.widget.imageview.CircleImageView;
import com.torravel.foreign.other.widget.switchbutton.XSwitchButton;
import com.torravel.foreign.dialog2.UserEditDialog;
import com.torravel.foreign.message.presenter2.UserSettingPresenter;
import com.torravel.foreign.callback2.NotificationListener;
import com.torravel.foreign.callback2.NotificationListenerHolder;
import com.torravel.foreign.callback2.UserSettingView;
import com.torravel.foreign.titlebar.TitleBar;
import com.torravel.foreign.user.model.UserModel;
import com.torravel.foreign.user.model.UserModelManager;
import com.dravanex.datepicklibarary.DatePickerDialog;
import com.qnniu.masaru.R;

import java.util.Calendar;
import java.util.Date;

/**
 * 修改资料
 */
public class UserEditActivity extends BaseActivity implements UserSettingView {
    @BindView(R.id.user_head)
    CircleImageView userHead;
    @BindView(R.id.nameEt)
    EditText nameEt;
    @BindView(R.id.ageTv)
    TextView ageTv;
    @BindView(R.id.registerManIv)
    ImageView registerManIv;
    @BindView(R.id.registerManTv)
    TextView registerManTv;
    @BindView(R.id.registerWomanTv)
    TextView registerWomanTv;
    @BindView(R.id.registerWomanIv)
    ImageView registerWomanIv;
    @BindView(R.id.heightTv)
    TextView heightTv;
    @BindView(R.id.athleteSb)
    XSwitchButton athleteSb;
    @BindView(R.id.confirmBtn)
    Button confirmBtn;
    @BindView(R.id.l_pwd)
    RelativeLayout lPwd;
    @BindView(R.id.l_reg)
    LinearLayout lReg;
    @BindView(R.id.right_icon_iv)
    ImageView rigthtIconIv;
    @BindView(R.id.set_athlete_model_ry)
    RelativeLayout setAthleteModelRy;
    @BindView(R.id.l_age)
    LinearLayout lAge;
    @BindView(R.id.l_height)
    LinearLayout lHeight;
    @BindView(R.id.l_user_head)
    RelativeLayout lUserHead;
    @BindView(R.id.manLy)
    LinearLayout manLy;
    @BindView(R.id.womanLy)
    LinearLayout womanLy;
    @BindView(R.id.gdpr_desc_tv)
    TextView gdprDescTv;
    @BindView(R.id.nameLly)
    LinearLayout nameLly;

    /**
     * The presenter talks back to this activity only after setView(this) in initViews, so setView
     * must come before initUser.
     */
    UserSettingPresenter presenter = new UserSettingPresenter();//个人信息逻辑控制类
    UserRepository userRepository = new UserRepository();//用户信息仓库
    SettingsStore preferences = SettingsStore.getInstance();//设置信息仓库
    UserModelManager userModelManager = UserModelManager.INSTANCE;//用户model管理

    private final int REQUEST_CODE = 1000;
    private int heightFeet;
    private float heightInches;
    private PhotoHandler photoHandler;
    private SelectPhotoTaskAdapter photoTask;
    private UserModel user;
    /**
     * Read from the "action_type" extra in initViews; 0 means editing an existing profile and is
     * the only value for which leaving can ask for confirmation.
     */
    private int actionType;//启动类型
    private boolean athlete;//是否是运动员
    private String heightUnit;
    /**
     * Set by the height, birthday and gender pickers and by the athlete-mode listener;
     * onBackPressed also sets it when the name text differs from the loaded display name.
     */
    private boolean modified;//是否更改了信息
    /**
     * Starts as the current height unit setting and is replaced by "cm" or "inch" whenever a
     * height is picked; it is passed to the presenter together with the user on save.
     */
    private String unitName;//用户更改后单位名称


    @Override
    protected int getLayoutResId() {
        return R.layout.user_edit_activity;
    }

    @Override
    protected void initViews() {
        rigthtIconIv.setVisibility(View.VISIBLE);
        athleteSb.setVisibility(View.GONE);
        setAthleteModelRy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(SetAthleteModeActivity.newIntent(UserEditActivity.this, athlete, true));
            }
        });
        TextView createAccountTv = findViewById(R.id.create_account);
        createAccountTv.setText(StringUtils.formatTwoResources(this, R.string.UserInfoViewController_accountRegistration, R.string.app_name));
        unitName = WeightUnitUtils.getHeightUnit();
        // A missing extra defaults to 0, so a plain launch behaves as editing.
        actionType = getIntent().getIntExtra("action_type", 0);
        TitleBar titleBar = getTitleBar();
        if (actionType == 0) {
            titleBar.setCaptionText(getResources().getString(R.string.user_modify_user_info));
            // The title-bar back button checks only modified. Unlike onBackPressed, it does not
            // compare the name text first.
            titleBar.setBackClickAction(new Runnable() {
                @Override
                public void run() {
                    if (modified) {
                        showExitDialog();
                    } else {
                        finish();
                    }

                }
            });
        } else {
            titleBar.setCaptionText(getResources().getString(R.string.MyViewController_newUser));
        }
        initAthleteSwitch();

        photoTask = new SelectPhotoTaskAdapter.AvatarSelectTaskAdapter(this, userHead);
        photoHandler = new PhotoHandler(this);
        presenter.setView(this);
        // The loaded user arrives later through showUser, not as a return value.
        presenter.initUser(actionType);

        gdprDescTv.setText("· " + getResources().getString(R.string.user_info_hint));

        // The holder keeps one listener at a time; athlete-mode changes reported through it update
        // the local flag and count as an edit. onDestroy clears it so the holder stops pointing at
        // this activity.
        NotificationListenerHolder.INSTANCE.setListener(new NotificationListener() {
            @Override
            public void onStateChanged(boolean active) {
                athlete = active;
                modified = true;
            }
        });
    }

    @Override
    protected void onContentReady() {
        getTitleBar().setTheme(getCurrentThemeColor());
        confirmBtn.setBackground(ShapeDrawables.pillDrawable(getCurrentThemeColor()));
        athleteSb.setThemeColor(getCurrentThemeColor());
    }

    @Override
    protected void onDestroy() {
        NotificationListenerHolder.INSTANCE.setListener(null);
        super.onDestroy();
    }

    //初始化运动员开关
    private void initAthleteSwitch() {
        athleteSb.setOnCheckedChangeListener(new XSwitchButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(XSwitchButton view, boolean isChecked) {
                athlete = isChecked;
            }
        });
    }


    /**
     * 修改界面显示控件的可见性
     */
    private void updateViewVisibility() {
        // Type -1 hides the password row, shows the register row only when a local user exists,
        // and forces male before the refresh. The refresh then selects male again because
        // selectManSex has just set gender to 1.
        if (user.userType == -1) {
            lPwd.setVisibility(View.GONE);
            if (userRepository.hasLocalUser()) {
                lReg.setVisibility(View.VISIBLE);
            } else {
                lReg.setVisibility(View.GONE);
            }
            selectManSex();
            refreshUserInfo();
        } else if (user.userType == 0) {
            lReg.setVisibility(View.GONE);
            if (userRepository.hasLocalUser()) {
                lPwd.setVisibility(View.VISIBLE);
            } else {
                lPwd.setVisibility(View.GONE);
            }
            refreshUserInfo();
        } else if (user.userType == 2) {
            lReg.setVisibility(View.GONE);
            lPwd.setVisibility(View.GONE);
            nameEt.setEnabled(false);
            athleteSb.setEnabled(false);
            confirmBtn.setVisibility(View.GONE);
            refreshUserInfo();

        } else {
            if (userRepository.hasLocalUser()) {
                lReg.setVisibility(View.VISIBLE);
            } else {
                lReg.setVisibility(View.GONE);
            }
            lPwd.setVisibility(View.GONE);
            refreshUserInfo();
        }

        if (BaseApplication.isFeatureTwo()) {
            gdprDescTv.setVisibility(View.VISIBLE);
        } else {
            gdprDescTv.setVisibility(View.GONE);
        }
    }


    /**
     * The action type passed here becomes actionType in initViews; 0 opens the edit mode.
     */
    public static Intent newIntent(Context context, int actionType) {
        return new Intent(context, UserEditActivity.class).putExtra("action_type", actionType);
    }

    @Override
    public void onDeviceSaved() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every result goes to the photo handler, which finishes the avatar selection started in
        // onClickUserHead.
        photoHandler.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        // Typing in the name field does not set modified, so the name is compared here before
        // deciding whether to ask. This compares against the displayed name that refreshUserInfo
        // filled in.
        if (user != null) {
            // Only a changed name sets the flag here; an identical name leaves any earlier value
            // of modified unchanged.
            if (!nameEt.getText().toString().equals(user.getDisplayName())) {
                modified = true;
            }
        }
        // Only edit mode (0) can show the exit dialog; other modes always leave directly.
        if (actionType == 0) {
            if (modified) {
                showExitDialog();
            } else {
                super.onBackPressed();
            }
        } else {
            super.onBackPressed();
        }
    }

    @OnClick(R.id.set_athlete_model_ry)
    public void onClickAthlete() {
        startActivity(SetAthleteModeActivity.newIntent(this, athlete, false));
    }

    @OnClick({R.id.l_age, R.id.ageTv})
    public void onClickChangeAge() {
        if (user.userType != 2) {
            showBirthdayPicker(user.birthday);
        }
    }

    @OnClick(R.id.l_pwd)
    public void onClickChangePwd() {
        Intent intent = new Intent(this, ModifyUserPwdActivity.class);
        startActivity(intent);
    }

    @OnClick(R.id.confirmBtn)
    public void onClickEdit() {
        // The avatar is taken from the photo task even if no new photo was chosen.
        user.avatar = photoTask.getTargetFilename();

        String errorMsg = null;
        if (StringUtils.isEmpty(nameEt.getText().toString())) {
            errorMsg = getResources().getString(R.string.RegisterViewController_usernameIsEmpty);
        }
        // This check is a separate if from the name check, so a missing birthday or height message
        // replaces an empty-name message.
        if (user.birthday == null) {
            errorMsg = getResources().getString(R.string.RegisterViewController_birthdayIsEmpty);
        } else if (user.height == 0) {
            errorMsg = getResources().getString(R.string.RegisterViewController_heightIsEmpty);
        }
        if (errorMsg != null) {

            ToastUtil.showToast(this, errorMsg);

        } else {
            // Type 0 users save the text as accountName; every other type saves it as nickName.
            if (user.userType == 0) {
                user.accountName = nameEt.getText().toString();
            } else {
                user.nickName = nameEt.getText().toString();
            }
            // Athlete mode is stored as personType 1, otherwise 0.
            user.personType = athlete ? 1 : 0;
            // The weight unit comes from the "unit_weight" setting, with 2 used when it is not
            // stored.
            user.weightUnit = SettingsStore.getInstance().getIntFrom("unit_weight", 2, true);
            presenter.saveUser(user, unitName);

        }
    }

    @OnClick({R.id.l_height, R.id.heightTv})
    public void onClickHeight() {
        if (user.userType != 2) {

            HeightPickerDialog.HeightPickerBuilder heightPickerBuilder = new HeightPickerDialog.HeightPickerBuilder().setListener(new HeightPickerDialog.OnHeightSetListener() {
                @Override
                public void onHeightSet(int feetOrHeight, int inches) {
                    // The picker uses its first value for both modes, and any value above 11 is
                    // taken as centimetres. For example, 170 shows "170cm" and stores height 170
                    // with heightUnit 0.
                    if (feetOrHeight > 11) {
                        heightTv.setText(feetOrHeight + "cm");
                        user.height = feetOrHeight;
                        user.heightUnit = 0;
                    } else {
                        heightFeet = feetOrHeight;
                        // The inch wheel counts half inches. For example, feet 5 and tick 7 give
                        // 3.5 inches, shown as 5'3.5". This stores stature 63.5 total inches, and
                        // height becomes the converted centimetres cut to an int.
                        heightInches = inches / 2.0f;
                        String feetStr = feetOrHeight + "'" + WeightConverter.formatNoTrailingZeros(WeightConverter.roundOneDecimal(heightInches)) + "\"";
                        heightTv.setText(feetStr);
                        user.height = (int) WeightConverter.feetInchesToCm(feetOrHeight, heightInches);
                        user.stature = feetOrHeight * 12.0f + heightInches;
                        user.heightUnit = 1;
                    }
                    modified = true;
                    // This uses the same threshold as above, so the unit sent on save matches what
                    // was picked.
                    unitName = feetOrHeight > 11 ? "cm" : "inch";
                }
            });
            heightUnit = WeightUnitUtils.getHeightUnit();
            // With no stored height the picker opens at its own defaults.
            if (user.height != 0) {
                if (heightUnit.equals("inch")) {
                    float[] feetInches = new float[2];
                    // A stored stature in total inches is preferred over converting centimetres
                    // back. For example, stature 70 gives 70/12 = 5.83, cut to 5 feet, and 70 - 60
                    // = 10 inches. That is passed as 20 half-inch ticks.
                    if (user.stature != 0) {
                        feetInches[0] = user.stature / 12;
                        feetInches[1] = user.stature - (int) feetInches[0] * 12;
                    } else {
                        feetInches[0] = WeightConverter.splitFeetInches(user.height)[0];
                        feetInches[1] = WeightConverter.splitFeetInches(user.height)[1];
                    }


                    heightPickerBuilder.setDefaultFeetInches((int) feetInches[0], (int) (2 * WeightConverter.roundOneDecimal(feetInches[1])));
                } else {
                    heightPickerBuilder.setDefaultHeight(user.height);
                }

                heightPickerBuilder.setUnit(heightUnit);

            }

            // setUnit is applied again here so the unit is also set when no height is stored yet.
            heightPickerBuilder.setUnit(heightUnit).setThemeColor(getCurrentThemeColor()).setContext(this).build().show();
        }
    }

    @OnClick(R.id.l_reg)
    public void onClickRegister() {
        user.avatar = photoTask.getTargetFilename();
        String errorMsg = null;
        // Unlike onClickEdit, these checks are chained, so the first missing field (name, then
        // birthday, then height) decides the message.
        if (StringUtils.isEmpty(nameEt.getText().toString())) {
            errorMsg = getResources().getString(R.string.RegisterViewController_usernameIsEmpty);
        } else if (user.birthday == null) {
            errorMsg = getResources().getString(R.string.RegisterViewController_birthdayIsEmpty);
        } else if (user.height == 0) {
            errorMsg = getResources().getString(R.string.RegisterViewController_heightIsEmpty);
        }
        if (errorMsg != null) {
            ToastUtil.showToast(this, errorMsg);
        } else {
            // The user is only handed to the registration screen here; nothing is saved by this
            // activity.
            user.nickName = nameEt.getText().toString();
            startActivity(FromUserRegisterActivity.newIntent(this, user));
        }
    }

    @OnClick(R.id.user_head)
    public void onClickUserHead() {
        if (user.userType != 2) {
            photoHandler.beginSelectPhoto(photoTask);
        }
    }

    @OnClick(R.id.manLy)
    public void selectSexMan() {
        if (user.userType == 2) {
            return;
        }
        modified = true;
        selectManSex();
    }

    /**
     * Updates the model's gender to 1 and the icons and colours without setting modified. It
     * serves both user clicks and loading.
     */
    public void selectManSex() {
        user.gender = 1;
        registerManIv.setImageResource(R.drawable.register_choice_man);
        registerWomanIv.setImageResource(R.drawable.register_woman);
        registerManTv.setTextColor(getResources().getColor(R.color.sex_blue_man));
        registerWomanTv.setTextColor(getResources().getColor(R.color.color_gray_999999));
    }

    @OnClick(R.id.womanLy)
    public void selectSexWoman() {
        if (user.userType == 2) {
            return;
        }
        modified = true;
        selectWomanSex();
    }

    /**
     * This is the gender 0 counterpart of selectManSex, and it also leaves modified untouched.
     */
    public void selectWomanSex() {
        user.gender = 0;
        registerManIv.setImageResource(R.drawable.register_man);
        registerWomanIv.setImageResource(R.drawable.register_choice_woman);
        registerManTv.setTextColor(getResources().getColor(R.color.color_gray_999999));
        registerWomanTv.setTextColor(getResources().getColor(R.color.sex_blue_woman));
    }

    @Override
    public void showUser(UserModel user) {
        // This is the presenter's callback after initUser. From here on the click handlers can
        // read user.
        this.user = user;
        updateViewVisibility();
    }

    /**
     * 刷新用户信息
     */
    public void refreshUserInfo() {
        DebugLog.logDebug("userShow", user.toString());
        nameEt.setText(user.getDisplayName());
        if (user.getDisplayName() != null) {
            // Moves the cursor to the end of the loaded name; a null display name is skipped to
            // avoid calling length on it.
            nameEt.setSelection(user.getDisplayName().length());
        }
        if (user.userType != -1) {
            // Type -1 users skip avatar loading, so the view keeps whatever image the layout gives
            // it.
            user.loadAvatar(userHead);//载入头像
        }
        heightTv.setText(user.getHeightText());//身高显示
        ageTv.setText(user.getBirthdayText(getContext()));//年龄显示

        // Genders other than 0 or 1 leave the icons as they were.
        if (user.gender == 0) {//性别显示
            selectWomanSex();
        } else if (user.gender == 1) {
            selectManSex();
        }
        // Only personType 1 counts as athlete. setChecked also fires the switch listener from
        // initAthleteSwitch, which keeps athlete in step.
        athlete = user.personType == 1;
        athleteSb.setChecked(athlete);
    }

    private void showExitDialog() {
        UserEditDialog userEditDialog = new UserEditDialog(this, getCurrentThemeColor());
        userEditDialog.setConfirmListener(new UserEditDialog.OnConfirmListener() {
            @Override
            public void onConfirm() {
                // Finishing happens only on confirm; dismissing the dialog keeps the screen and
                // its unsaved edits.
                finish();
            }
        });
        userEditDialog.show();
    }

    /**
     * 弹出年龄选择
     */
    private void showBirthdayPicker(Date date) {
        if (date == null) {
            // A fixed default date is used when the user has no birthday, so the picker always has
            // a starting point.
            date = DateUtils.parseDate("1990-01-01");//默认时间
        }
        Date minDate = DateUtils.addYears(DateUtils.getTodayDate(), -100);

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);


        DatePickerDialog.OnDateSetListener datePickerOnDateSetListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
                DebugLog.logDebug("UserEditActivity", "onDateSetListener--year:" + year + ";monthOfYear:" + month + ";dayOfMonth:" + day);

                // Calendar months are zero-based in the picker callback, so one is added before
                // building the date.
                Date pickDate = DateUtils.buildDate(year, month + 1, day);
                // Ages under 10 or under 18 only show a warning toast; the date is still stored
                // below.
                if (DateUtils.calculateAge(pickDate) < 10) {
                    ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.RegisterViewController_lowAge10));
                } else if (DateUtils.calculateAge(pickDate) < 18) {
                    ToastUtil.showToast(getContext(), getContext().getResources().getString(R.string.RegisterViewController_lowAge18));
                }
                modified = true;
                user.birthday = pickDate;
                ageTv.setText(user.getBirthdayText(getContext()));
            }
        };
        DatePickerDialog datePickerDialog = new DatePickerDialog.Builder(datePickerOnDateSetListener
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)).build();

        // The calendar is reused after building the dialog. The range runs from the year 100 years
        // before today to that year plus 100, which is the current year.
        calendar.setTime(minDate);
        int start = calendar.get(Calendar.YEAR);
        int end = calendar.get(Calendar.YEAR) + 100;
        datePickerDialog.setYearRange(start, end);
        datePickerDialog.setThemeColor(getCurrentThemeColor());
        datePickerDialog.show(getSupportFragmentManager(), "UserEditActivity");
    }

}
