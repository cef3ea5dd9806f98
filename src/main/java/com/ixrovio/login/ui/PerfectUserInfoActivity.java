/*
 * Collects a newly registered user's avatar, nickname, birthday and sex, then saves them through
 * LoginViewModel. The avatar path runs from a storage permission request to the album picker
 * (request 101), then to a 1:1 crop screen (request 1011), and onActivityResult stores and
 * previews the result. The confirm button is throttled, and it is enabled only while the name, the
 * birthday text and a sex choice are all present. checkAndSubmit re-checks each field, shows a
 * loading toast, uploads a local avatar, and calls updateUserInfo. A non-null UserInfo from the
 * view model logs the user in as Register, and onLogin then finishes the page.
 */
package com.ixrovio.login.ui;

import com.alibaba.android.arouter.facade.annotation.Route;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;

import butterknife.BindView;
import butterknife.OnClick;

import com.bx.soraka.trace.core.AppMethodBeat;
import com.jakewharton.rxbinding2.view.RxView;
import com.jakewharton.rxbinding2.widget.RxTextView;
import com.ixrovio.album.photos.AlbumMediaImageNavigator;
import com.ixrovio.login.R;
import com.ixrovio.login.R2;
import com.ixrovio.login.tools.NameWatcher;
import com.ixrovio.login.utils.PackageUtils;
import com.ixrovio.login.viewmodel.LoginViewModel;
import com.ixrovio.lux.widget.lux.XxqLuxToolbar;
import com.ixrovio.userinfo.bean.UserInfo;
import com.ixrovio.userinfo.preference.GeneralPreference;
import com.ixrovio.userinfo.provider.UserManager;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;
import com.mivomex.common.SimpleSubscriber;
import com.mivomex.common.base.UniverseBaseActivity;
import com.mivomex.common.dialog.selectdate.SelectDateDialog;
import com.mivomex.common.toastview.SnackBarUtil;
import com.mivomex.common.util.ImageLoaderNew;
import com.velvatra.util.base.rx.SimpleObserver;
import com.elralix.ui.widget.yppmageview.YppImageView;
import com.velvatra.accountservice.AccountListener;
import com.velvatra.accountservice.AccountService;
import com.velvatra.accountservice.IAccountService;
import com.velvatra.accountservice.LoginType;
import com.velvatra.android.keyboard.IPanelStatusListener;
import com.velvatra.android.keyboard.util.KeyboardUtil;
import com.velvatra.fileupload.UploadResultSubscriber;
import com.velvatra.fileupload.YppUploadManager;
import com.velvatra.fileupload.repository.model.UploadResult;
import com.velvatra.lux.utils.LuxScreenUtil;
import com.velvatra.lux.widget.toast.LuxToast;
import com.velvatra.lux.widget.toolbar.ToolbarItem;
import com.velvatra.permission.YppPermission;
import com.velvatra.tracker.YppTracker;
import com.velvatra.tracker.annotation.PageId;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * 完善个人资料（注册）
 */
@Route(path = "/login/perfect")
@PageId(name = "f85a4bfa-a37d-471d-86f8-40576a448aad")
public class PerfectUserInfoActivity extends UniverseBaseActivity implements
        SelectDateDialog.OnSelectDateListener, AccountListener {

    @BindView(R2.id.perfectAvatar)
    YppImageView perfectAvatar;
    @BindView(R2.id.perfectImageicon)
    ImageView perfectImageicon;
    @BindView(R2.id.perfectName)
    EditText perfectName;
    @BindView(R2.id.perfectBirthday)
    TextView perfectBirthday;
    @BindView(R2.id.perfect_man)
    ImageView perfectMan;
    @BindView(R2.id.perfect_mowan)
    ImageView perfectMowan;
    @BindView(R2.id.perfect_confirm)
    TextView perfectConfirm;
    @BindView(R2.id.tvMan)
    TextView tvMan;
    @BindView(R2.id.tvWoman)
    TextView tvWoman;
    @BindView(R2.id.perfectUserInfoToolbar)
    XxqLuxToolbar luxToolbar;

    /**
     * Both request codes are matched in onActivityResult, so they must stay distinct: 101 means an
     * album pick has returned and 1011 means a crop has returned.
     */
    private final static int albumRequestCode = 101;
    private final static int cropRequestCode = 1011;

    /**
     * Set by checkAndSubmit. It is dismissed by dismissLoading after an upload failure or any view
     * model emission, and again in onDestroy.
     */
    private Dialog loadingDialog;

    /**
     * Path of the cropped image, or null until a crop yields an output URI. A null or empty value
     * stops checkAndSubmit with the upload-avatar message, and a value containing "http" skips the
     * upload step.
     */
    private String avatarPath;
    /**
     * Set only by setBirthday as a yyyy-MM-dd string, and checkAndSubmit requires it to be
     * non-empty.
     */
    private String birthday;
    /**
     * -1 means not chosen, and both isFormValid and checkAndSubmit treat it as incomplete. The
     * view model receives 1 or 0, while the tracking event sends "1" or "2".
     */
    private int sex = -1;  // 0女生，1男生
    /**
     * Held so that the permission callback and onDestroy can dispose the pending storage request.
     */
    private Disposable permissionDisposable;

    private LoginViewModel viewModel;


    @Override
    protected int getLayoutId() {
        return R.layout.login_perfect_user_info;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Every method brackets its body with AppMethodBeat.i and AppMethodBeat.o using the same
        // number, and each early return calls o first so the pairs stay matched.
        AppMethodBeat.i(410);
        super.onCreate(savedInstanceState);
        /**
         * 该页面退出后（注册成功），不做未登录时的首页清理操作
         */
        AccountService.getInstance().addListener(this);
        // The flag stays true until handleUserInfo receives a non-null user. The listener added
        // above is removed in onDestroy.
        GeneralPreference.getInstance().setRegistering(true);
        AppMethodBeat.o(410);
    }

    @Override
    protected void initData() {
        AppMethodBeat.i(411);
        super.initData();
        // Must run before initNameInput, because the keyboard listener registered there calls
        // viewModel.checkNickname.
        initViewModel();
        // Toolbar item 1 tracks the click and then goes through onBackPressed, which also clears
        // the login state.
        luxToolbar.addItem(new ToolbarItem(1, R.string.llux_xe6af)
                .setClickListener(v -> onNavigationClick(v)));
        initNameInput();
        // In the helper app only the confirm label changes; the submit flow is the same.
        if (PackageUtils.INSTANCE.isHelperApp()) {
            perfectConfirm.setText("进入鱼耳手游助手");
        }
        // throttleFirst passes the first click in each 500 ms window and drops the rest. For
        // example, taps at 0 ms and 300 ms submit once, and a tap at 600 ms submits again.
        addDisposable(RxView.clicks(perfectConfirm)
                .throttleFirst(500L, TimeUnit.MILLISECONDS)
                .subscribe(unit -> {
                    onConfirmClicked(unit);
                }));
        AppMethodBeat.o(411);
    }

    private void onNavigationClick(View v) {
        AppMethodBeat.i(629);
        YppTracker.trackEvent("ElementId-H253927G", null);
        // Routed through the overridden onBackPressed so that the login state is cleared as well.
        onBackPressed();
        AppMethodBeat.o(629);
    }

    private void onConfirmClicked(Object unit) throws Exception {
        AppMethodBeat.i(628);
        checkAndSubmit();
        AppMethodBeat.o(628);
    }

    private void initViewModel() {
        AppMethodBeat.i(412);
        // ViewModelProviders.of(this) scopes the view model to this activity, and both observers
        // are bound to its lifecycle.
        viewModel = ViewModelProviders.of(this).get(LoginViewModel.class);

        viewModel.getUserInfo().observe(this, userInfo -> handleUserInfo(userInfo));

        // Any loading emission, true or false, only dismisses the dialog; the value itself is
        // ignored.
        viewModel.getLoadingState().observe(this, b -> onLoadingChanged(b));
        AppMethodBeat.o(412);
    }

    private void handleUserInfo(UserInfo userInfo)  {
        AppMethodBeat.i(627);
        // Dismissed before the null check, so a failed save still removes the loading toast. The
        // registering flag stays true so the user can try again.
        dismissLoading();
        if (userInfo == null) {
            AppMethodBeat.o(627);
            return;
        }
        //退出页面，执行登录后清理操作
        GeneralPreference.getInstance().setRegistering(false);
        // onLogin below finishes this page once the account service reports the login.
        AccountService.getInstance().login(userInfo, LoginType.Register);
        AppMethodBeat.o(627);
    }

    private void onLoadingChanged(Boolean loading) {
        AppMethodBeat.i(626);
        dismissLoading();
        AppMethodBeat.o(626);
    }

    private void initNameInput() {
        AppMethodBeat.i(413);
        perfectName.addTextChangedListener(new NameWatcher(perfectName, 16));
        perfectName.setOnEditorActionListener((v, actionId, event) ->
                onNameEditorAction(v, actionId, event)
        );

        // combineLatest emits only after both fields have emitted, and textChanges emits the
        // current text on subscribe, so the button state is set right away. sex is read from the
        // field rather than a stream. For example, name "a", birthday "2000-01-01" and sex -1 give
        // false; after a sex tap re-sets the birthday text, the same inputs give true.
        Observable.combineLatest(
                RxTextView.textChanges(perfectName),
                RxTextView.textChanges(perfectBirthday), (name, binthday) -> {
                    return isFormValid(name,binthday);
                }).subscribe(new SimpleObserver() {
            @Override
            public void onNext(Object o) {
                AppMethodBeat.i(386);
                setConfirmEnabled((Boolean) o);
                AppMethodBeat.o(386);
            }
            // Passes the value to SimpleObserver.onNext, then enables or disables the confirm
            // button with it.
            public void setConfirmEnabled(Boolean enabled) {
                AppMethodBeat.i(385);
                super.onNext(enabled);
                perfectConfirm.setEnabled(enabled);
                AppMethodBeat.o(385);
            }
        });

        // The touch handler never consumes the event, so the field still takes focus and shows the
        // cursor.
        perfectName.setOnTouchListener((view, motionEvent) -> onNameTouch(view, motionEvent));

        // When the keyboard hides, the current nickname is sent to checkNickname. getHeight and
        // refreshHeight are not used, so only the showing state matters.
        KeyboardUtil.registerKeyboardListenerWithCallback(this, new IPanelStatusListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                AppMethodBeat.i(389);
                if (!isShowing) {
                    viewModel.checkNickname(perfectName.getText().toString());
                }
                AppMethodBeat.o(389);
            }

            @Override
            public int getHeight() {
                return 0;
            }

            @Override
            public void refreshHeight(int height) {

            }
        }, null);
        AppMethodBeat.o(413);
    }

    private boolean onNameEditorAction(TextView v, int actionId, KeyEvent event) {
        AppMethodBeat.i(625);
        // Done hides the keyboard, which also triggers the nickname check above, and returns true
        // to consume the action. Other actions return false so the default handling runs.
        if (actionId== EditorInfo.IME_ACTION_DONE){
            KeyboardUtil.hideSoftInput(perfectName);
            AppMethodBeat.o(625);
            return true;
        }
        AppMethodBeat.o(625);
        return false;
    }

    /**
     * Reads the birthday from the text view's text, not from the birthday field. sex comes from
     * the field at the moment of the call.
     */
    private Boolean isFormValid(CharSequence name,CharSequence binthday) throws Exception {
        AppMethodBeat.i(624);
        Boolean b = !TextUtils.isEmpty(name)
                && !TextUtils.isEmpty(binthday)
                && sex != -1;
        AppMethodBeat.o(624);
        return b;
    }

    private static boolean onNameTouch(View view, MotionEvent motionEvent) {
        AppMethodBeat.i(623);
        int action = motionEvent.getAction();
        // Tracks once per tap, on the finger lift only.
        if (MotionEvent.ACTION_UP == action) {
            // 点击昵称输入栏时，触发一次埋点
            YppTracker.trackEvent("ElementId-H6C85363", null);
        }
        AppMethodBeat.o(623);
        return false;
    }

    @OnClick(R2.id.perfectAvatar)
    public void onViewClicked(View view) {
        AppMethodBeat.i(414);
        YppTracker.trackEvent("ElementId-3HD3BG6C", null);
        requestPermissionAndPickAvatar();
        AppMethodBeat.o(414);

    }

    @OnClick(R2.id.perfectBirthday)
    public void birthdayClick(View view){
        AppMethodBeat.i(415);
        YppTracker.trackEvent("ElementId-9D7C8G59", null);
        showBirthdayPicker();
        AppMethodBeat.o(415);
    }

    /**
     * Handles both sex buttons. perfect_man sets sex 1 and tracks "1"; perfect_mowan sets sex 0
     * and tracks "2".
     */
    @OnClick({R2.id.perfect_man,R2.id.perfect_mowan})
    public void perfectSexMan(View view){
        AppMethodBeat.i(417);
        int i = view.getId();
        YppTracker.trackEvent("ElementId-DGA57H39", "sex", i == R.id.perfect_man ? "1": "2");
        if(i == R.id.perfect_man){
            sex = 1;
            perfectMan.setSelected(true);
            perfectMowan.setSelected(false);
        }else if( i == R.id.perfect_mowan){
            sex = 0;
            perfectMan.setSelected(false);
            perfectMowan.setSelected(true);
        }
        // Enables only the label that matches the chosen button.
        tvMan.setEnabled(i==R.id.perfect_man);
        tvWoman.setEnabled(i== R.id.perfect_mowan);
        // Setting the same text again fires textChanges, so combineLatest re-runs isFormValid with
        // the new sex.
        perfectBirthday.setText(perfectBirthday.getText());
        AppMethodBeat.o(417);
    }

    /**
     * Checks run in order: avatar, name, birthday, then sex. The first missing field shows its
     * message and stops, so an empty form reports only the avatar. The loading toast appears only
     * after all four checks pass.
     */
    private void checkAndSubmit(){
        AppMethodBeat.i(608);
        YppTracker.trackEvent("ElementId-E97456A8", null);
        if (TextUtils.isEmpty(avatarPath)){
            SnackBarUtil.show(R.string.login_upload_avatar_text);
            AppMethodBeat.o(608);
            return;
        }

        final String name = perfectName.getText().toString();
        if (TextUtils.isEmpty(name)){
            SnackBarUtil.show(R.string.login_nickname_not_null_text);
            AppMethodBeat.o(608);
            return;
        }

        if (TextUtils.isEmpty(birthday)) {
            SnackBarUtil.show(R.string.login_fill_out_birthday_text);
            AppMethodBeat.o(608);
            return;
        }

        if (sex== -1){
            SnackBarUtil.show(R.string.login_fill_out_sex_text);
            AppMethodBeat.o(608);
            return;
        }
        loadingDialog = LuxToast.showDefaultLoadingToast(this);

        uploadAvatarThenSave(avatarPath, name, birthday);
        AppMethodBeat.o(608);
    }

    /**
     * 上传头像图像，然后保存用户个人信息
     * */
    private void uploadAvatarThenSave(String localPath, final String name, final String birthday){
        AppMethodBeat.i(609);
        // Any path containing "http" counts as already uploaded and goes straight to saveUserInfo.
        if (localPath.contains("http")){
            saveUserInfo(localPath, name, birthday);
            AppMethodBeat.o(609);
            return;
        }

         // The upload runs on the io scheduler, and results are observed on the main thread so the
         // callbacks can update views.
         YppUploadManager
                 .uploadFile("xxqUser", localPath)
                 .subscribeOn(Schedulers.io())
                 .observeOn(AndroidSchedulers.mainThread())
                 .subscribe(new UploadResultSubscriber() {

                     @Override
                     public void onError(Throwable e) {
                         AppMethodBeat.i(393);
                         dismissLoading();
                         LuxToast.show("头像上传失败，请重新上传~");
                         AppMethodBeat.o(393);
                     }

                     @Override
                     public void onSuccess(UploadResult result) {
                         AppMethodBeat.i(395);
                         // A success callback with an empty fileKey is still treated as a failure.
                         // Otherwise the returned url, not the fileKey, is saved as the avatar.
                         if (TextUtils.isEmpty(result.fileKey)) {
                             dismissLoading();
                             LuxToast.show("头像上传失败，请重新上传~");
                             AppMethodBeat.o(395);
                             return;
                         }

                         saveUserInfo(result.url, name, birthday);
                         AppMethodBeat.o(395);

                     }

                     @Override
                     public void onFailure(UploadResult result) {
                         AppMethodBeat.i(397);
                         dismissLoading();
                         LuxToast.show("头像上传失败，请重新上传~");
                         AppMethodBeat.o(397);
                     }
                 });
        AppMethodBeat.o(609);
    }

    /**
     * 保存用户个人信息
     */
    private void saveUserInfo(String avatar, String name, String birthday){
        AppMethodBeat.i(610);
        // Sends the current sex field. The outcome comes back through the getUserInfo and
        // getLoadingState observers, not through a return value.
        viewModel.updateUserInfo(avatar, name, birthday, sex);
        AppMethodBeat.o(610);
    }

    private void showBirthdayPicker() {
        AppMethodBeat.i(611);
        // The trimmed current birthday text is passed as the dialog's starting value.
        SelectDateDialog dialog = SelectDateDialog.newInstance(perfectBirthday.getText().toString().trim());
        dialog.setOnSelectDateListener(this);
        dialog.show(getSupportFragmentManager());
        AppMethodBeat.o(611);
    }


    private void requestPermissionAndPickAvatar() {
        AppMethodBeat.i(612);
        // The callback receives the grant result as a Boolean.
        permissionDisposable = YppPermission.INSTANCE.requestStorage(this, "xxqNormal", new Function1() {
            @Override
            public Object invoke(Object o) {
                AppMethodBeat.i(402);
                Unit unit = onPermissionResult((Boolean) o);
                AppMethodBeat.o(402);
                return unit;
            }

            public Unit onPermissionResult(Boolean isSuccess) {
                AppMethodBeat.i(400);
                // The request is disposed as soon as a result arrives. A denial then returns
                // without opening the album.
                if (null != permissionDisposable) {
                    permissionDisposable.dispose();
                    permissionDisposable = null;
                }
                if (!isSuccess) {
                    AppMethodBeat.o(400);
                    return null;
                }

                PerfectUserInfoActivity.this.openAlbum();
                AppMethodBeat.o(400);
                return null;
            }
        });
        AppMethodBeat.o(612);
    }

    private void openAlbum() {
        AppMethodBeat.i(613);
        new AlbumMediaImageNavigator.Builder(this)
                    .setRequestCode(albumRequestCode)
                    .start();
        AppMethodBeat.o(613);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppMethodBeat.i(614);
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored. An album result passes its path to the crop screen. A
        // crop result stores the output URI's path, so a null URI leaves avatarPath null and the
        // preview is not loaded.
        if (resultCode == RESULT_OK) {
            if (requestCode == albumRequestCode) {
                String path = data.getStringExtra("extra_result_selection_path");
                startCrop(path);
            } else if (requestCode == cropRequestCode) {
                Uri uri = UCrop.getOutput(data);
                String path = (null != uri) ? uri.getPath() : null;
                avatarPath = path;
                showAvatar(path);
            }
        }
        AppMethodBeat.o(614);
    }

    private void showAvatar(String avatar) {
        AppMethodBeat.i(615);
        // The drawable is loaded first to confirm the image is readable. Only on success does the
        // avatar view load the path with an 8 dp radius and hide the placeholder icon; otherwise
        // the icon is shown.
        ImageLoaderNew
                .INSTANCE
                .loadDrawable(avatar, this, -1, -1)
                .subscribe(new SimpleSubscriber<Drawable>(){
                    @Override
                    protected void onResult(boolean success, Drawable drawable) {
                        AppMethodBeat.i(404);
                        if (success&&drawable!=null){
                            perfectAvatar.setRadius(LuxScreenUtil.dp2px(8.0f))
                                    .loadUrl(avatar);
                            perfectImageicon.setVisibility(View.GONE);
                        }else {
                            perfectImageicon.setVisibility(View.VISIBLE);
                        }
                        AppMethodBeat.o(404);
                    }
                });
        AppMethodBeat.o(615);
    }

    private void startCrop(String url) {
        AppMethodBeat.i(616);
        // Equal width and height rates give a square crop. The result returns under
        // cropRequestCode.
        UCropActivity.Params params = new UCropActivity.Params();
        params.setPath(url);
        params.setHeightRate(1);
        params.setWidthRate(1);

        final Intent cropIntent = new Intent(this, UCropActivity.class);
        cropIntent.putExtra("KEY_PARAMS", params);
        cropIntent.putExtra("canRebound", true);
        cropIntent.putExtra("isCompress", true);
        startActivityForResult(cropIntent, cropRequestCode);
        AppMethodBeat.o(616);
    }

    @Override
    protected void onDestroy() {
        AppMethodBeat.i(617);
        // The dialog is dismissed before super.onDestroy, because a dialog still showing when its
        // activity is destroyed leaks its window.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
        super.onDestroy();

        // Disposes a permission request still pending when the page closes.
        if (null != permissionDisposable) {
            permissionDisposable.dispose();
        }

        AccountService.getInstance().removeListener(this);
        AppMethodBeat.o(617);
    }

    @Override
    public void onDateSelected(long milliseconds) {
        AppMethodBeat.i(618);
        setBirthday(milliseconds);
        AppMethodBeat.o(618);
    }

    private void setBirthday(long milliseconds) {
        AppMethodBeat.i(619);
        // Uses the default locale. For example, milliseconds for 1 January 2000 local time become
        // "2000-01-01". Setting the text also re-runs the form check.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        birthday = format.format(new Date(milliseconds));
        perfectBirthday.setText(birthday);
        AppMethodBeat.o(619);
    }

    private void dismissLoading() {
        AppMethodBeat.i(620);
        // Only dismisses the dialog; the reference is kept until onDestroy.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        AppMethodBeat.o(620);
    }

    @Override
    public void onBackPressed() {
        AppMethodBeat.i(621);
        // super runs first and closes the page, then the login state is cleared, so leaving by
        // back or by the toolbar drops the pending registration login.
        super.onBackPressed();
        /**
         * 清除默认loginState状态
         */
        UserManager.clearLoginState();
        AppMethodBeat.o(621);
    }

    @Override
    public void onLogin(IAccountService service, LoginType type) {
        AppMethodBeat.i(622);
        finish();
        AppMethodBeat.o(622);
    }

    @Override
    public void onLogout(IAccountService service) {

    }

    @Override
    public void onUpdated(IAccountService service) {

    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        AppMethodBeat.at(this, hasFocus);
    }
}
