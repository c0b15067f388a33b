package com.calladex.health.config.net

//登录
const val USERLOGIN = "Health2Login/startUp"
/**
 * Endpoint paths in Controller/action form, with no leading slash. Spelling and letter case are
 * kept exactly as written.
 */
const val USERNORMALLOGIN = "Health2Login/normalLogin"
/**
 * The _NEW constants sit beside the older paths, and both stay defined. Picking a constant picks
 * which server action is called.
 */
const val USERNORMALLOGIN_NEW = "Health2Login/doLogin"//Health2Login/doLogin新标准接口
const val USERPHONE = "Health2User/phone"
const val USERGETKEY = "Health2Login/getKey"
const val USERSENDREGISTERCODE_NEW = "Health2Register/sendCode"//发送注册验证码
const val USERCHECKREGISTERCODE_NEW = "Health2Register/registerNew"//注册新账号


//注册
const val USERCHECKUNAME = "Health2User/checkUname"
/**
 * Register codes here go to sendRegisterCode and checkRegisterCode. USERSENDREGISTERCODE_NEW and
 * USERCHECKREGISTERCODE_NEW point to sendCode and registerNew instead.
 */
const val USERSENDREGISTERCODE = "Health2Register/sendRegisterCode"
const val USERCHECKREGISTERCODE = "Health2Register/checkRegisterCode"
const val USERREGISTER = "Health2Register/register"

//忘记密码
const val USERSENDMODIFYPASSWORDCODE_NEW = "Health2Login/sendCode"//发送修改密码验证码
/**
 * This holds the same path as USERSENDMODIFYPASSWORDCODE_NEW. The forgot-password and
 * modify-password code requests hit one action.
 */
const val USERSENDFINDPASSWORDCODE_NEW = "Health2Login/sendCode"//发送忘记密码验证码
const val USERSENDFINDPASSWORDCODE = "Health2Login/sendFindPasswordCode"
const val USERCHECKFINDPASSWORDCODE = "Health2Login/checkFindPasswordCode"//检测找回密码验证码
const val USERCHECKFINDPASSWORDCODE_NEW = "Health2Login/resetPasswordNew"//找修改密码
const val USERRESETPASSWORD = "Health2Login/resetPassword"


//个人资料
const val USERGETINFO = "Health2User/getInfo"
const val USERMODIFY = "Health2User/modify"
const val USERCHECKMODIFYPASSWORDCODE = "Health2User/checkModifyPasswordCode"
/**
 * This is under Health2User. USERSENDMODIFYPASSWORDCODE_NEW is under Health2Login, so the two are
 * separate actions.
 */
const val USERSENDMODIFYPASSWORDCODE = "Health2User/sendModifyPasswordCode"
const val USERCHANGEPASSWORD= "Health2User/changePassword"
const val USERSENDMODIFYPHONECODE= "Health2User/sendModifyPhoneCode"
const val USERMODIFYPHONE= "Health2User/modifyPhone"
const val USERPERFECTINFO = "Health2User/perfectInfo"

//副账号
const val USERLIST = "Health2User/userList"
const val USERDELVICE = "Health2User/delVice"
const val USERADDVICE = "Health2User/addVice"

//健康指导
const val FOODSEARCH = "Health2Food/search"
const val FOODHIGHSEARCH = "Health2Food/highSearch"
const val FOODNUTRITION = "Health2Food/foodNutrition"
const val FOODUNIT = "Health2Food/foodUnit"
const val FOODCOLLECT = "Health2Food/collect"
const val FOODUNCOLLECT = "Health2Food/uncollect"
const val FOODMYCOLLECT = "Health2Food/mycollect"
const val FOODMYOFTEN = "Health2Food/myoften"
const val FOODISCOLLECT = "Health2Food/iscollect"
const val SPORTHOMEPAGE = "Health2Sport/homepage"
const val SPORTDETAIL = "Health2Sport/detail"
const val SPORTADDRECORD = "Health2Sport/addRecord"
/**
 * The action name starts with a capital letter, as do Myhealth and Myplan below. Keep it
 * unchanged.
 */
const val SPORTLASTCOMPLETEDPROGRESS = "Health2Sport/LastCompletedProgress"
const val SPORTTARGET = "Health2Sport/target"
const val FOODGETLIST = "Health2Food/getList"
const val FOODSORT = "Health2Food/sort"

//订单
const val BUYMETHODS = "Health2Buy/methods"
const val BUYGETMARKETING = "Health2Buy/getMarketing"
//专属问诊
const val FOODASKSEARCH = "Health2FoodAsk/search"
const val FOODASKGETLIST = "Health2FoodAsk/getList"
const val FOODASKDETAIL = "Health2FoodAsk/detail"
/**
 * detailEn is a separate action from detail. The same holds for searchEn and highSearchEn below.
 */
const val FOODASKDETAILEN = "Health2FoodAsk/detailEn"
const val FOODASKSORT = "Health2FoodAsk/sort"

/**
 * This goes to Health2User even though it sits among the food-ask paths.
 */
const val USEREXPECTEDSAVE = "Health2User/expectedSave"
const val CANEATFOODHIGHSEARCH = "Health2FoodAsk/highSearchEn"
const val CANEATFOODSEARCH = "Health2FoodAsk/searchEn"

//皮肤管家
const val SKINCAREDETAIL = "Health2Skincare/detail"
const val SKINCARENURSING = "Health2Skincare/nursing"
const val SKINCAREGETLIST = "Health2Skincare/getList"
const val SKINCAREPOSITION = "Health2Skincare/position"
const val SKINCARETYPELIST = "Health2Skincare/typeList"
/**
 * SKINCAREDATASAVE and SKINCAREADDPLAN use the Health2Skindata controller, not Health2Skincare.
 */
const val SKINCAREDATASAVE = "Health2Skindata/save"
const val SKINCAREADDPLAN = "Health2Skindata/addPlan"
const val SKINCARESAVE = "Health2Skincare/save"
const val SKINCAREDELETE = "Health2Skincare/delete"

/**
 * Step data is split across two controllers: Health2StepNum and Health2StepPlan.
 */
const val USERMYHEALTH = "Health2StepNum/Myhealth"
const val USERMYPLAN = "Health2StepPlan/Myplan"
const val USERPLANDESCRIPTION = "Health2StepPlan/planDescription"

//体重
const val WEIGHTSYNCTARGETWEIGHT = "Health2Weight/syncTargetWeight"
const val WEIGHTDISTRIBUTION = "Health2Weight/distribution"
const val WEIGHTPULL = "Health2Weight/pull"
const val WEIGHTSYNCHRONIZATION = "Health2Weight/synchronization"
const val WEIGHTSYNCHRONIZATIONDEL = "Health2Weight/synchronizationDel"

const val WEIGHTPLANLIST = "Health2Weight/planList"
const val WEIGHTPLANSAVE = "Health2Weight/planSave"
const val WEIGHTPLANDEL = "Health2Weight/planDel"
const val WEIGHTPLANDETAILS = "Health2Weight/planDetails"

//体脂
const val BODYFATDISTRIBUTION = "Health2Bodyfat/distribution"
const val BODYFATPULL = "Health2Bodyfat/pull"
const val BODYFATSYNCHRONIZATION = "Health2Bodyfat/synchronization"
const val BODYFATSYNCHRONIZATIONDEL = "Health2Bodyfat/synchronizationDel"

//额温
const val FOREHEADDISTRIBUTION = "Health2Forehead/distribution"
const val FOREHEADSYNCHRONIZATION = "Health2Forehead/synchronization"
const val FOREHEADSYNCHRONIZATIONDEL = "Health2Forehead/synchronizationDel"
/**
 * This points to getNewCurveData, not getCurveData.
 */
const val FOREHEADCURVEDATA = "Health2Forehead/getNewCurveData"
const val FOREHEADGETRECORDBYDATE = "Health2Forehead/getRecordByDate"
const val FOREHEADSICKLEAVE = "Health2Forehead/sickLeave"
const val FOREHEADDETAIL = "Health2Forehead/detail"
const val FOREHEADDELETE = "Health2Forehead/delete"
const val FOREHEADADD = "Health2Forehead/add"
const val FOREHEADHOMEPAGE = "Health2Forehead/homePage"
const val FOREHEADDISTRIBUTIONLIST = "Health2Forehead/distributionList"

//胎动记录
const val FETALMOVEADD = "Health2Fetalmove/add"
const val FETALMOVEGETLIST = "Health2Fetalmove/getList"
const val FETALMOVEDETAIL = "Health2Fetalmove/detail"
const val FETALMOVEDELETE = "Health2Fetalmove/delete"
const val FETALMOVEDATA = "Health2Fetalmove/getDataByDate"
/**
 * This uses the Health2Fetal controller even though it is listed with the fetal movement paths.
 */
const val FETAL_CHART = "Health2Fetal/getData"





//胎儿资料
const val FETALADD = "Health2Fetal/add"
const val FETALDETAIL = "Health2Fetal/detail"
const val FETALDELETE = "Health2Fetal/delete"
const val FETALGETLIST = "Health2Fetal/getList"
const val FETALCURVEDATA = "Health2Fetal/getCurveData"

//其他
const val DEVICEBINDLIST = "Health2Bind/bindList"//我绑定的设备
const val DEVICEBIND = "Health2Bind/bind"//设备绑定
const val DEVICEUNBIND = "Health2Bind/unbind"//解绑
const val DEVICEMODIFYFIREWARE = "Health2Bind/modifyFireware"//设备固件升级
const val NUTRITIONHOMEPAGE = "Health2Nutrition/homepage"//营养素首页状态
const val NUTRITIONADDRECORD = "Health2Nutrition/addRecord"//营养素添加营养素记录
const val NUTRITIONGETRECORDBYDATE = "Health2Nutrition/getRecordByDate"//根据日期获取营养素记录
const val NUTRITIONGETRECORDDATE = "Health2Nutrition/getRecordDate"//根据月份获取营养素有记录的日期
const val NUTRITIONDELETERECORD = "Health2Nutrition/deleteRecord"//删除记录
const val NUTRITIONDELETE = "Health2Nutrition/delete"//删除营养素食物
const val NUTRITIONMODIFYRECORD = "Health2Nutrition/modifyRecord"//修改营养素记录
/**
 * This maps to the calElement action.
 */
const val REQUESTCHAXUNRESULT = "Health2Nutrition/calElement"//元素结果查询
