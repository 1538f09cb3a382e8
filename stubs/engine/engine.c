/*
 * Stand-in for the game's native engine (libfmod, libfmodstudio, libopenal and the game library),
 * which is not in the project: every native method that the Java code declares, with an empty
 * body or a default answer. initGame answers true, so that the game goes on as it would. The
 * build compiles this file into each of the four libraries. tick waits a frame (16 ms), as the
 * engine's would take, so that the game thread does not spin. The input, HTTP, download, login
 * and pay calls are written, one line each, to the file that ENGINE_TRACE names, so that a test sees what reached the engine.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <unistd.h>

static void trace(const char *format, ...) {
    const char *path = getenv("ENGINE_TRACE");
    FILE *file = path ? fopen(path, "a") : NULL;
    if (!file) return;
    va_list args;
    va_start(args, format);
    vfprintf(file, format, args);
    va_end(args);
    fputc('\n', file);
    fclose(file);
}

/* "name text", or "name text number" when number is not NULL */
static void traceText(JNIEnv *env, const char *name, jstring text, const jint *number) {
    const char *chars = text ? (*env)->GetStringUTFChars(env, text, NULL) : NULL;
    if (number) trace("%s %s %d", name, chars ? chars : "", *number);
    else trace("%s %s", name, chars ? chars : "");
    if (chars) (*env)->ReleaseStringUTFChars(env, text, chars);
}

JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameApp_setUpBreakpad(JNIEnv *env, jobject thiz, jstring data_path) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_setAssetsPath(JNIEnv *env, jclass clazz, jstring assetsOutDir, jstring apkAssetsOutDir) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_setWritablePath(JNIEnv *env, jclass clazz, jstring Path) {}
JNIEXPORT jboolean JNICALL Java_com_dorrolin_shihun_game_GameJNILib_initGame(JNIEnv *env, jclass clazz, jobject mgr, jint width, jint height) { return JNI_TRUE; }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnDownloadURLSuc(JNIEnv *env, jclass clazz, jstring retStatus, jint statusNum) { traceText(env, "OnDownloadURLSuc", retStatus, &statusNum); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnDownloadURLFailed(JNIEnv *env, jclass clazz, jstring retStatus, jint errorNum) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetDownLoadServerUrl(JNIEnv *env, jclass clazz, jstring url) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_GetSameGameInfo(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetLoginChannelID(JNIEnv *env, jclass clazz, jstring ChannelID) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_CreatePhotoImagesetMain(JNIEnv *env, jclass clazz, jstring dir, jstring photoName, jstring imageSetName) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnClientDownloadFileR(JNIEnv *env, jclass clazz, jint isSuc, jstring srcPath) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onMixerSuspend(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onMixerResume(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_HandleAndroidBackPress(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_Destory(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_touchBegin(JNIEnv *env, jclass clazz, jint id, jint x, jint y, jint state) { trace("touchBegin %d %d %d", id, x, y); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_touchEnd(JNIEnv *env, jclass clazz, jint id, jint x, jint y, jint state) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_touchMove(JNIEnv *env, jclass clazz, jint id, jint x, jint y, jint state) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onBackPressed(JNIEnv *env, jclass clazz) { trace("onBackPressed"); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_resetWindowSize(JNIEnv *env, jclass clazz, jint width, jint height) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onAppEnterForeground(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_tick(JNIEnv *env, jclass clazz) { usleep(16000); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_nativeInsertText(JNIEnv *env, jclass clazz, jstring text) { traceText(env, "nativeInsertText", text, NULL); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_nativeDeleteBackward(JNIEnv *env, jclass clazz) { trace("nativeDeleteBackward"); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetMSDKPfKey(JNIEnv *env, jclass clazz, jstring str) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetMSDKLoginAccessToken(JNIEnv *env, jclass clazz, jstring str) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetMainTainUrl(JNIEnv *env, jclass clazz, jstring str) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetUpdateNoticeUrl(JNIEnv *env, jclass clazz, jstring str) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_nativeKeyDown(JNIEnv *env, jclass clazz, jint keyCode) { trace("nativeKeyDown %d", keyCode); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_nativeKeyUp(JNIEnv *env, jclass clazz, jint keyCode) {}
JNIEXPORT jfloat JNICALL Java_com_dorrolin_shihun_game_GameJNILib_getEffectsVolume(JNIEnv *env, jclass clazz) { return 0; }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnSameGameInfo(JNIEnv *env, jclass clazz, jstring pData) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnNodeDetectSucceed(JNIEnv *env, jclass clazz, jboolean isSucceed) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_setEffectsVolume(JNIEnv *env, jclass clazz, jfloat volume) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_setSystemVolum(JNIEnv *env, jclass clazz, jfloat systemVolume) {}
JNIEXPORT jfloat JNICALL Java_com_dorrolin_shihun_game_GameJNILib_getSystemVolum(JNIEnv *env, jclass clazz) { return 0; }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_renderframe(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_RenderOneFrame(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onBatteryPowerChange(JNIEnv *env, jclass clazz, jint value) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onSetBatteryLevel(JNIEnv *env, jclass clazz, jint level) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_nativehandleMotionController(JNIEnv *env, jclass clazz, jfloat dx, jfloat dy, jfloat velocityX, jfloat velocityY, jfloat touchX, jfloat touchY) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_nativeSetEditTextDialogResult(JNIEnv *env, jclass clazz, jstring text, jstring tag) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnPaySuc(JNIEnv *env, jclass clazz, jstring pData, jint type) { traceText(env, "OnPaySuc", pData, &type); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_CheckDanDiantuisong(JNIEnv *env, jclass clazz) {}
JNIEXPORT jboolean JNICALL Java_com_dorrolin_shihun_game_GameJNILib_GetIsTestNeiWang(JNIEnv *env, jclass clazz) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetPayParam(JNIEnv *env, jclass clazz, jstring pData) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_ScreeShootCallBack(JNIEnv *env, jclass clazz, jstring pPath) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnSelectQQOrWeixin(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_enableEnterButton(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onBindResult(JNIEnv *env, jclass clazz, jint isSuc, jint type, jstring openid) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnCreateQQGroupSuccess(JNIEnv *env, jclass clazz, jstring groupId) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnQueryResultQQRelation(JNIEnv *env, jclass clazz, jint isSuc) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnGroupOperateResult(JNIEnv *env, jclass clazz, jint isSuc) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnHttpRequest(JNIEnv *env, jclass clazz, jstring key, jint code, jstring result) { traceText(env, "OnHttpRequest", result, NULL); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnQueryResult(JNIEnv *env, jclass clazz, jint isSuc) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onPause(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onResume(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetPhoneinformation(JNIEnv *env, jclass clazz, jint DPI, jint Desity, jstring Version) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetMemory(JNIEnv *env, jclass clazz, jlong Memory) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetSupportGLES3(JNIEnv *env, jclass clazz, jboolean SupportGLES3) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetHomeOrientation(JNIEnv *env, jclass clazz, jint Orientation) {}
JNIEXPORT jboolean JNICALL Java_com_dorrolin_shihun_game_GameJNILib_IsSupportASTCInfo(JNIEnv *env, jclass clazz) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_RefreshLoginToken(JNIEnv *env, jclass clazz, jstring TokenType, jstring TokenValue) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onSetBatteryState(JNIEnv *env, jclass clazz, jint state) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onSetGameServerIp(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onSetBatteryTemperature(JNIEnv *env, jclass clazz, jint temperature) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onSetBatteryVolt(JNIEnv *env, jclass clazz, jint volt) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_RefreshServerPingNum(JNIEnv *env, jclass clazz, jstring strServerID, jstring strPingNum) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnAppEnterBackground(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnJavaCallLuaFunctionByTag(JNIEnv *env, jclass clazz, jstring jsonString, jstring tag) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onSpeedManagerInit(JNIEnv *env, jclass clazz, jint managerPtr) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onSpeedManagerGetLong(JNIEnv *env, jclass clazz, jint key, jint num) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onSpeedManagerGetMessage(JNIEnv *env, jclass clazz, jstring key) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onSpeedManagerGetString(JNIEnv *env, jclass clazz, jint key, jstring msg) {}
JNIEXPORT jboolean JNICALL Java_com_dorrolin_shihun_game_GameJNILib_IsSimulator(JNIEnv *env, jclass clazz) { return JNI_FALSE; }
JNIEXPORT jboolean JNICALL Java_com_dorrolin_shihun_game_GameJNILib_CheckExitgame(JNIEnv *env, jclass clazz) { return JNI_FALSE; }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetWakeupType(JNIEnv *env, jclass clazz, jint type) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetWakeupFlag(JNIEnv *env, jclass clazz, jint flag) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnWakeUpHandle(JNIEnv *env, jclass clazz, jint flag, jint type, jstring package_name, jstring pkg_m_version, jstring pkg_res_version, jstring enter_url) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnShowNotice(JNIEnv *env, jclass clazz, jstring title, jstring content) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnTakePhotoFinish(JNIEnv *env, jclass clazz, jstring path) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnQiniuDownloadSeccess(JNIEnv *env, jclass clazz, jstring path, jint taskid) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnQiniuDownloadFail(JNIEnv *env, jclass clazz, jstring path, jint taskid) { traceText(env, "OnQiniuDownloadFail", path, &taskid); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnShareResult(JNIEnv *env, jclass clazz, jint resulttype, jint target, jstring tips, jstring tag) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_SetSupportThreadRendering(JNIEnv *env, jclass clazz, jboolean bOpen) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnPayParam(JNIEnv *env, jclass clazz, jstring productid, jstring payparam) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnGetJsonDataCallBack(JNIEnv *env, jclass clazz, jstring taskid, jstring json) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_OnQiniuUploadResult(JNIEnv *env, jclass clazz, jstring pictureUrl, jboolean result) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_onBindUserResult(JNIEnv *env, jclass clazz, jboolean succ, jstring msg) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_GameJNILib_setUCVipState(JNIEnv *env, jclass clazz, jint state) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_JniProxy_nativeSetMAC(JNIEnv *env, jclass clazz, jstring mac) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_JniProxy_nativeOnLogined(JNIEnv *env, jclass clazz, jint sdk_user_type) { trace("nativeOnLogined %d", sdk_user_type); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_JniProxy_nativeOnRealName(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_JniProxy_nativeOnLogout(JNIEnv *env, jclass clazz) { trace("nativeOnLogout"); }
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_game_JniProxy_nativeOnGuestRegistered(JNIEnv *env, jclass clazz, jint errcode) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_update_AsynFileDownloader_nativeNotifyDownFileSuc(JNIEnv *env, jclass clazz, jstring key) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_update_AsynFileDownloader_nativeNotifyCompleted(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_update_AsynFileDownloader_nativeNotifyCompletedFailed(JNIEnv *env, jclass clazz) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_update_AsynFileDownloader_nativeNotifyDownFileFail(JNIEnv *env, jclass clazz, jstring key) {}
JNIEXPORT void JNICALL Java_com_dorrolin_shihun_update_AsynFileDownloader_nativeNotifyDownSizeChanged(JNIEnv *env, jclass clazz, jint notifysize, jstring UrlKey) {}
JNIEXPORT jboolean JNICALL Java_com_dorrolin_shihun_update_FileDownloader_nativeProgressCallBack(JNIEnv *env, jclass clazz, jint iProgressAddValue) { return JNI_FALSE; }
