package fendebex.framework.enumtype;

/**
 * Result codes passed back through the SDK callbacks. kUserActionResultNull is a placeholder and
 * comes first, so it has ordinal 0.
 */
public enum UserActionResultCode {
	
	/* 针对接口的返回码定义，可以根据回调信息对游戏的运营状况进行监控或其它逻辑处理 */
	kUserActionResultNull,//无用，只为占位
	
	//用户相关流程码
	kUserInitSuccess,//--->用户初始化成功
	kUserInitFail,//--->用户初始化失败
	kLoginSuccess,//--->用户登录/切换 成功
	kLoginGuestSuccess,//--->游客试玩登录成功
	kLoginNetworkError,
	kLoginNoNeed,//--->登录流程已进行
	kLoginFail,//--->登录异常失败
	kLoginCancel,//--->取消登录
	kLogoutSuccess,//--->登出成功
	kLogoutFail,//--->登出异常失败
	kPlatformCenterEnter,//--->平台中心用户操作返回值信息
	kExitAntiAddiction,//--->取消防沉迷退出游戏
	kPauseGame,//--->暂停游戏
	kExitGame,
	kAntiAddictionQueryNoUserData,//--->防沉迷:无用户信息
	kAntiAddictionQueryNotAdult,//--->防沉迷:未成年用户
	kAntiAddictionQueryAdult,//--->防沉迷:成年用户
	kRealNameRegister,//--->实名认证
	kAccountSwitchSuccess,//账号切换成功
	kAccountSwitchFail,//账号切换失败
	kMSDKLoginFailShowSelectQQOrWX,//MSDK登录失败后，展示选择登录QQ或WX
	kBindAccountSuccess,//绑定账号成功
	kBindAccountFail,//绑定账号失败
	kBindAccountCancel,//绑定账号流程取消
	kSelectServer,//弹出服务器选择界面前回调
	kCheckServer,//MSDK读取服务器列表前回调
	kRealNameSuccess,//实名制账号注册成功回调
}
