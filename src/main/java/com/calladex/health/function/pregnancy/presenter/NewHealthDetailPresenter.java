/*
 * Drives a temperature detail screen: it reads the launching Intent, then either fetches the
 * record from the server by tid or takes a serialized record from the Intent, and pushes formatted
 * values into ViewInterface. Both paths parse the record's is_bbt, result and ctime strings,
 * classify the reading into a level code, and set the date, time, circle value and label. Only the
 * server path also fills the tab container and the suggestion text. The loaded record is kept in
 * mod, which onClick and deleteItemByType read later. onViewCreate must run first, and
 * onViewDestroy disposes the fetch and delete subscriptions.
 */
package com.calladex.health.function.pregnancy.presenter;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;

import com.calladex.health.R;
import com.calladex.health.config.event.RefreshEvent;
import com.calladex.health.config.event.RefreshEventKt;
import com.calladex.health.config.function.LanguageConfig;
import com.calladex.health.config.function.TemperatureUnitConfig;
import com.calladex.health.config.model.CommonResponse;
import com.calladex.health.config.net.ServiceGenerator;
import com.calladex.health.config.rx.RxBus;
import com.calladex.health.config.rx.RxHelper;
import com.calladex.health.config.rx.RxSubscriber;
import com.calladex.health.function.fetal.model.HealthDataConstant;
import com.calladex.health.function.fetal.model.NewTemperatureDetailMod;
import com.calladex.health.function.pregnancy.view.PreconceptionDetailActivity;
import com.calladex.health.lib.utils.DateUtils;
import com.calladex.health.lib.utils.NetworkUtils;
import com.calladex.health.lib.utils.StringUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the click listener for the screen's views, dispatching by view id in onClick.
 */
public class NewHealthDetailPresenter implements BaseMVPPresenterInterface, View.OnClickListener {
  /**
   * The screen; besides this interface it is cast to Context for the network subscriber and
   * NetworkUtils, so the implementation must be a Context.
   */
  private NewHealthDetailPresenter.ViewInterface viewMVP;

  /**
   * Origin read from the Intent (normal or offline); it picks the load path in loadData and tells
   * onSettingClick whether the record is offline.
   */
  private int intentType;
  private RxSubscriber rxSubscriber;
  private RxSubscriber<CommonResponse> deleteSubscriber;
  /**
   * Record id, set only for the normal origin and used for the server request.
   */
  private String tid;
  /**
   * The record shown; it comes from the Intent for the offline origin or from the server response,
   * and stays null until one of those provides it.
   */
  private NewTemperatureDetailMod mod;
  /**
   * Unit flag read once in initConfigParams; true shows the result field, false shows the
   * fahrenheit field.
   */
  private boolean temperatureIsC = true;

  /**
   * Set from is_bbt during binding; later steps and setTipBarVisible branch on it.
   */
  private int temperatureType;
  /**
   * Set by judgeTemperatureLevel during binding; a normal reading uses it as the circle label, and
   * it also goes to the tab container.
   */
  private int temperatureLevel;

  private List<NewTemperatureDetailMod.WikiArticle> wikis;

  /**
   * Level codes returned by judgeTemperatureLevel: 11 to 15 for a normal reading, 21 to 23 for a
   * basic reading, and -1 when the type or value fits no range.
   */
  public static class TEMPERATURE_LEVEL {
    public static final int NUMBER_INVALID = -1;//数字异常

    public static class NORMAL {//普通体温
      public static final int LOW = 11;//偏低
      public static final int NORMAL = 12;//正常
      public static final int HIGH1 = 13;//发热
      public static final int HIGH2 = 14;//发烧
      public static final int HIGH3 = 15;//超高烧
    }

    public static class BASIC {//基础体温
      public static final int LOW = 21;//低温
      public static final int NORMAL = 22;//正常
      public static final int HIGH = 23;//高温
    }
  }


  public NewHealthDetailPresenter(NewHealthDetailPresenter.ViewInterface viewMVP) {
    this.viewMVP = viewMVP;
  }

  @Override
  public void onViewCreate(android.content.Intent creatingIntent) {
    // Order matters: parseIntent fills intentType, tid or mod, and initConfigParams sets the unit
    // before loadData formats any value.
    parseIntent(creatingIntent);
    initConfigParams();
    initView();
    loadData(intentType);
  }

  private void initConfigParams() {
    temperatureIsC = TemperatureUnitConfig.isC();
  }

  /**
   * 初始化View
   */
  private void initView() {
  }

  @Override
  public void onViewStart() {

  }

  @Override
  public void onViewResume() {

  }

  @Override
  public void onViewPause() {

  }

  @Override
  public void onViewStop() {

  }

  @Override
  public void onViewDestroy() {
    // Disposing stops a pending detail fetch or delete from calling back into a destroyed view.
    if (rxSubscriber != null && !rxSubscriber.isDisposed()) {
      rxSubscriber.dispose();
    }
    if (deleteSubscriber != null && !deleteSubscriber.isDisposed()) {
      deleteSubscriber.dispose();
    }
  }

  public void parseIntent(android.content.Intent intent) {
    // With no Intent, parseIntent only shows a toast and leaves intentType, tid and mod unset.
    if (intent == null) {
      viewMVP.showNoticeToast(R.string.toast_new_health_detail_tid_is_empty);
      return;
    }
    // A missing origin extra counts as the normal origin.
    intentType = intent.getIntExtra(PreconceptionDetailActivity.INTENT_ORIGIN_KEY, PreconceptionDetailActivity.INTENT_ORIGIN_NORMAL);
    switch (intentType) {
      case PreconceptionDetailActivity.INTENT_ORIGIN_NORMAL:
        tid = intent.getStringExtra(PreconceptionDetailActivity.INTENT_TID_KEY);
        break;
      case PreconceptionDetailActivity.INTENT_ORIGIN_OFFLINE:
        // The offline record arrives as a Serializable extra and becomes mod directly; no tid is
        // read.
        mod = (NewTemperatureDetailMod) intent.getSerializableExtra(PreconceptionDetailActivity.INTENT_TEMPERATURE_ENTITY_KEY);
        break;
    }
  }

  /**
   * The normal origin fetches by tid. The offline origin first shows the no-network empty view,
   * then binds the record from the Intent. Any other value loads nothing.
   */
  public void loadData(int enterVia) {
    switch (enterVia) {
      case PreconceptionDetailActivity.INTENT_ORIGIN_NORMAL:
        loadDataFromServer(tid);
        break;
      case PreconceptionDetailActivity.INTENT_ORIGIN_OFFLINE:
        initEmptyView();
        loadDataFromIntent();
        break;
    }
  }

  @Override
  public void loadDataFromServer(String tid) {
    // A null or empty tid sends no request, so the screen stays unbound.
    if (TextUtils.isEmpty(tid)) {
      return;
    }

    // The endpoint depends on the language setting. handleResult unwraps the response, and the
    // subscriber, built with the view as Context, binds the record. The subscription is kept for
    // disposal in onViewDestroy.
    rxSubscriber = (LanguageConfig.INSTANCE.isChinese()
        ? ServiceGenerator.INSTANCE.getApiService().getTemperatureDetail(tid)
        : ServiceGenerator.INSTANCE.getApiService().getTemperatureDetailEn(tid))
        .compose(RxHelper.INSTANCE.handleResult())
        .subscribeWith(new RxSubscriber<NewTemperatureDetailMod>((Context) viewMVP) {


          @Override
          protected void _onNext(NewTemperatureDetailMod getResult) {
            mod = getResult;
            bindDataWithView(mod);
          }
        });
  }


  /**
   * Offline binding runs the same header steps as bindDataWithView but skips the tab container and
   * the suggestion text. It expects mod to have been set by parseIntent.
   */
  public void loadDataFromIntent() {
    /** 设置tipBar的可见性*/
    temperatureType = Integer.parseInt(mod.getIs_bbt());
    setTipBarVisible(temperatureType);

    /** 设置标题栏的View*/
    setTitleBarView(temperatureType);

    /** 获取时间*/
    String ctime = mod.getCtime();
    setTemperatureMeasureDate(ctime);
    setTemperatureMeasureTime();

    //设置体温类型
    setCircleTemperatureType(temperatureIsC, temperatureType);

    /** 获取体温等级*/
    temperatureLevel = judgeTemperatureLevel(Integer.parseInt(mod.getIs_bbt()), Float.parseFloat(mod.getResult()));

    /** 设置圆形区温度*/
    setCircleTemperatureNumber(temperatureIsC ? mod.getResult() : mod.getFahrenheit());

    /** 设置图标标签*/
    String measureType = mod.getType();

    // 设置体温类型Label
    setCircleTemperatureLabel(temperatureType,
        temperatureType == NewTemperatureDetailMod.TEMPERATURE_TYPE_BASIC ? (!TextUtils.equals(measureType, "1") ?
            Integer.parseInt(TextUtils.isEmpty(mod.getForecast()) ? "0" : mod.getForecast()) :
            NewTemperatureDetailMod.OVULATION_DAY_TYPE_NO_FILL_PERIOD
        ) : temperatureLevel);

  }

  private void initEmptyView(){
    viewMVP.setNoNetModeWithEmptyView();
  }

  /**
   * Full binding after a fetch. It parses is_bbt as the type and result as a float for the level,
   * so both must be numeric strings. The steps run in order because later ones read
   * temperatureType and temperatureLevel set earlier. The tab container gets the forecast as its
   * day, or 1 when the forecast is empty.
   */
  private void bindDataWithView(NewTemperatureDetailMod getResult) {
    mod = getResult;


    //设置体温类型
    temperatureType = Integer.parseInt(mod.getIs_bbt());
    //设置体温类型底层区域的可见性
    setTipBarVisible(temperatureType);

    //设置VIew
    setTitleBarView(temperatureType);

    String ctime = mod.getCtime();
    setTemperatureMeasureDate(ctime);
    setTemperatureMeasureTime();
    setCircleTemperatureType(temperatureIsC, temperatureType);

    /** 获取体温等级*/
    temperatureLevel = judgeTemperatureLevel(Integer.parseInt(mod.getIs_bbt()), Float.parseFloat(mod.getResult()));

    /** 设置图标标签*/
    String measureType = mod.getType();

    // 设置体温类型Label
    boolean isOtherType = !TextUtils.equals(measureType, "1");
    // For a basic reading, the label is the forecast value (empty becomes 0), unless type is "1",
    // which uses OVULATION_DAY_TYPE_NO_FILL_PERIOD; a normal reading uses the level code. For
    // example, basic with type "2" and forecast "3" gives label 3, and a normal 38.0 reading gives
    // 13.
    setCircleTemperatureLabel(temperatureType,
        temperatureType == NewTemperatureDetailMod.TEMPERATURE_TYPE_BASIC ? (isOtherType ?
            Integer.parseInt(TextUtils.isEmpty(mod.getForecast()) ? "0" : mod.getForecast()) : NewTemperatureDetailMod.OVULATION_DAY_TYPE_NO_FILL_PERIOD
        ) : temperatureLevel);


    /** 设置圆形区温度*/
    setCircleTemperatureNumber(temperatureIsC ? mod.getResult() : mod.getFahrenheit());

    /** 设置底部tabLayout的position*/
    setTabContainerData(temperatureType, temperatureLevel, Integer.parseInt(!TextUtils.isEmpty(mod.getForecast()) ? mod.getForecast() : "1"));

    /** 设置TextViewContainer*/
    setTextContentContainer(mod, temperatureType);
  }

  /**
   * Shows the share button only when all three checks pass: a normal reading,
   * NetworkUtils.getNetInfo returning 1, and Chinese language. In every other case the visibility
   * is left untouched rather than hidden.
   */
  private void setTitleBarView(int temperatureType) {
    // 仅普通体温显示
    if (temperatureType != NewTemperatureDetailMod.TEMPERATURE_TYPE_NORMAL)
      return;
    // 网络类型不符时不显示
    if (NetworkUtils.getNetInfo((Context) viewMVP) != 1)
      return;

    // 仅中文版显示
    if (!LanguageConfig.INSTANCE.isChinese())
      return;

    viewMVP.setTitleBarShareVisible(View.VISIBLE);
  }

  /**
   * Chinese builds the suggestion pairs and the measure help locally; other languages hand the
   * whole record to setSuggest.
   */
  private void setTextContentContainer(NewTemperatureDetailMod mod, int temperatureType) {
    if (LanguageConfig.INSTANCE.isChinese()) {
      setTextMedicalSuggest(mod, temperatureType);
      setTextMeasureHelp(mod.getMeasure_proposal(), mod.getMeasure_skill());
    } else {
      viewMVP.setSuggest(mod);
    }
  }



  /**
   * temperatureType 0:普通体温 1:基础体温
   */
  private void setTextMedicalSuggest(NewTemperatureDetailMod mod, int temperatureType) {
    // Each entry is one text split on the full-width colon, so the first piece is the title and
    // the rest the content. A text without that colon yields a single element.
    List<String[]> arrayList = new ArrayList<>();
    StringBuilder sb = new StringBuilder();

    // String[] 0:"title",1:"content"
    //建议
    if (!TextUtils.isEmpty(mod.getProposal()))
      arrayList.add(mod.getProposal().split("："));

    // Normal adds the mode text; basic adds suggest, then mode. Empty texts are skipped, so the
    // list order is proposal, then these, then the measure notice.
    switch (temperatureType) {

      case NewTemperatureDetailMod.TEMPERATURE_TYPE_NORMAL:
        //建议+体温高低建议，提示
        if (!TextUtils.isEmpty(mod.getMode()))
          arrayList.add(mod.getMode().split("："));
        break;
      case NewTemperatureDetailMod.TEMPERATURE_TYPE_BASIC:
        //体温高低建议
        if (!TextUtils.isEmpty(mod.getSuggest()))
          arrayList.add(mod.getSuggest().split("："));
        //体温高于时的用药推荐
        if (!TextUtils.isEmpty(mod.getMode()))
          arrayList.add(mod.getMode().split("："));
        break;
    }

    // The measure notice is always appended last. Type "1" or "2" puts notice1 and a CRLF before
    // the type-specific line, while other types get only that line. For example, a basic reading
    // of type "2" gives notice1, CRLF, notice3.
    String[] arrStr = new String[2];
    arrStr[0] = (viewMVP.getContextResource().getText(R.string.title_new_temperature_detail_measure_notice).toString());
    if (TextUtils.equals(mod.getType(), "1") || TextUtils.equals(mod.getType(), "2")) {
      sb.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice1));
      sb.append("\r\n");
      switch (temperatureType) {
        case NewTemperatureDetailMod.TEMPERATURE_TYPE_NORMAL:
          sb.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice2));
          break;
        case NewTemperatureDetailMod.TEMPERATURE_TYPE_BASIC:
          sb.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice3));
          break;
      }
      arrStr[1] = (sb.toString());
      arrayList.add(arrStr);
    } else {
      switch (temperatureType) {
        case NewTemperatureDetailMod.TEMPERATURE_TYPE_NORMAL:
          sb.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice2));
          break;
        case NewTemperatureDetailMod.TEMPERATURE_TYPE_BASIC:
          sb.append(viewMVP.getContextResource().getText(R.string.content_text_new_temperature_detail_measure_notice3));
          break;
      }
      arrStr[1] = (sb.toString());
      arrayList.add(arrStr);
    }
    //清除复用
    sb.replace(0, sb.length(), "");
    viewMVP.setTextContainerMedicalSuggest(arrayList);
  }


  private void setTextMeasureHelp(String measure_proposal, String mesure_skill) {
    viewMVP.setTextContainerMeasureHelp(measure_proposal, mesure_skill);
  }

  /**
   * 设置体温TAB容器的当前按下TAB
   *
   * @param temperatureType
   * @param temperatureLevel
   */
  private void setTabContainerData(int temperatureType, int temperatureLevel, int br_day) {


    viewMVP.setTabContainerView(temperatureType,temperatureLevel,br_day);

  }


  /**
   * 设置体温类型 摄氏度/华氏度
   *
   * @param temperatureIsC
   * @param temperatureType
   */
  private void setCircleTemperatureType(boolean temperatureIsC, int temperatureType) {
    viewMVP.setCircleTemperatureType(temperatureIsC,temperatureType);
  }

  /**
   * Empty input becomes "0", and the value must otherwise be numeric for Double.valueOf. It is
   * shown with the pattern #.00, so "36.5" becomes 36.50.
   */
  private void setCircleTemperatureNumber(String stringTemperature) {
    stringTemperature = checkStringNull(stringTemperature);
    DecimalFormat df = StringUtil.getFormat("#.00");
    String result = df.format(Double.valueOf(stringTemperature));
    viewMVP.setCircleTemperatureNumber(result);
  }

  private void setCircleTemperatureLabel(int temperatureType, int label) {
    viewMVP.setCircleTemperatureSituationLabel(temperatureType,label);
  }

  /**
   * Chinese shows yyyy.MM.dd from ctime, treating an empty ctime as 0; other languages pass the
   * raw string to getENDate.
   */
  private void setTemperatureMeasureDate(String ctime) {
    String resultDate;
    if (LanguageConfig.INSTANCE.isChinese()) {
      resultDate = DateUtils.INSTANCE.format(Long.parseLong(TextUtils.isEmpty(ctime) ? "0" : ctime), "yyyy.MM.dd");
    } else {
      resultDate = DateUtils.INSTANCE.getENDate(ctime);
    }

    viewMVP.setTemperatureMeasureDateLabel(resultDate);
  }

  /**
   * Reads mod's ctime directly and, unlike the date label, has no empty fallback, so ctime must be
   * numeric. The date order follows the language, and the time string is the prefix resource plus
   * HH:mm.
   */
  private void setTemperatureMeasureTime() {
    long time = Long.valueOf(mod.getCtime());
    String data;
    if (LanguageConfig.INSTANCE.isChinese())
      data = DateUtils.INSTANCE.format(time, "yyyy/MM/dd");
    else
      data = DateUtils.INSTANCE.format(time, "dd/MM/yyyy");
    String timeString = StringUtil.getById(R.string.label_temperature_measure_time_prefix) + DateUtils.INSTANCE.format(time, "HH:mm");

    viewMVP.setTemperatureMeasureTimeLabel(data,timeString);

  }


  /**
   * 判断体温等级
   *
   * @param temperatureType
   * @param temperature
   * @return
   */
  private int judgeTemperatureLevel(int temperatureType, float temperature) {
    // Dispatches by the is_bbt type; a type that matches neither constant gives NUMBER_INVALID.
    switch (temperatureType) {
      case NewTemperatureDetailMod.TEMPERATURE_TYPE_NORMAL:
        return judgeNormalTemperatureLevel(temperature);
      case NewTemperatureDetailMod.TEMPERATURE_TYPE_BASIC:
        return judgeBasicTemperatureLevel(temperature);
    }
    return TEMPERATURE_LEVEL.NUMBER_INVALID;
  }

  /**
   * Each range includes its upper bound: 36.3 is LOW, 37.0 NORMAL, 38.5 HIGH2 (14) and 39.5 HIGH3.
   * Every real value falls into one branch, so NUMBER_INVALID comes only from NaN.
   */
  private int judgeNormalTemperatureLevel(float temperature) {
    if (temperature <= 36.3F) {
      return TEMPERATURE_LEVEL.NORMAL.LOW;
    } else if (temperature > 36.3F && temperature <= 37.2F) {
      return TEMPERATURE_LEVEL.NORMAL.NORMAL;
    } else if (temperature > 37.2F && temperature <= 38.3F) {
      return TEMPERATURE_LEVEL.NORMAL.HIGH1;
    } else if (temperature > 38.3F && temperature <= 39.0F) {
      return TEMPERATURE_LEVEL.NORMAL.HIGH2;
    } else if (temperature > 39.0F) {
      return TEMPERATURE_LEVEL.NORMAL.HIGH3;
    } else {
      return TEMPERATURE_LEVEL.NUMBER_INVALID;
    }
  }

  /**
   * Only 35.5 to 37.5 is classified: up to 36.3 is LOW, up to 37.2 NORMAL and up to 37.5 HIGH. For
   * example, 36.8 gives 22, while 35.0 or 37.6 gives NUMBER_INVALID.
   */
  private int judgeBasicTemperatureLevel(float temperature) {
    if (temperature >= 35.5F && temperature <= 36.3F) {
      return TEMPERATURE_LEVEL.BASIC.LOW;
    } else if (temperature > 36.3F && temperature <= 37.2F) {
      return TEMPERATURE_LEVEL.BASIC.NORMAL;
    } else if (temperature > 37.2F && temperature <= 37.5F) {
      return TEMPERATURE_LEVEL.BASIC.HIGH;
    } else {
      return TEMPERATURE_LEVEL.NUMBER_INVALID;
    }
  }

  /**
   * 如果string是空，则返回0；
   */
  private String checkStringNull(String value) {
    if (TextUtils.isEmpty(value)) {
      return "0";
    } else {
      return value;
    }
  }



  /**
   * Only a basic reading touches the tip bar. It stays visible with the keep_input text and day
   * length when type is "2" and is_bbt is "1", and is hidden otherwise. Other types leave it
   * unchanged.
   */
  private void setTipBarVisible(int type) {
    switch (type) {
      case NewTemperatureDetailMod.TEMPERATURE_TYPE_NORMAL:
        break;
      case NewTemperatureDetailMod.TEMPERATURE_TYPE_BASIC:
        mod.getType();
        viewMVP.setTipContainerVisible(View.VISIBLE);

        if (TextUtils.equals(mod.getType(), "2") && TextUtils.equals(mod.getIs_bbt(), "1")) {
          viewMVP.setTipContainerVisible(View.VISIBLE);
          viewMVP.setTipTextRes(R.string.keep_input, mod.getDay_length());
        } else {
          viewMVP.setTipContainerVisible(View.GONE);
        }
        break;
      case 2:
        break;
    }
  }

  @Override
  public void onClick(View v) {
    // Dispatches by view id; ids not listed are ignored.
    switch (v.getId()) {
      case R.id.tv_circle_panel_label:
        viewMVP.showCirclePanelLabelTipsDialog();
        break;
      case R.id.iv_tip_close_icon:
        viewMVP.setTipContainerVisible(View.GONE);
        break;
      case R.id.iv_tip_icon:
        viewMVP.showTipNoticeDialog();
        break;
      case R.id.iv_titlebar_back://返回
        viewMVP.finishActivity();
        break;
      case R.id.delete_menu:
        // Delete is ignored until a record is loaded. An empty ctime is passed as 0, and the
        // offline flag comes from intentType.
        if (mod == null)
          break;
        viewMVP.onSettingClick(intentType == PreconceptionDetailActivity.INTENT_ORIGIN_OFFLINE,mod.getTid(),Long.parseLong(TextUtils.isEmpty(mod.getCtime()) ? "0" : mod.getCtime()));
        break;
      case R.id.share_button://分享

        // Passes mod as it stands, which is null before any load.
        viewMVP.onShareTemperatureClick(mod);
        break;
    }
  }

  /**
   * Deletes the record by del_tid; it reads mod's ctime first, so mod must be set. On a result it
   * posts a home refresh on RxBus, shows a toast, and returns the deleted id through
   * setActivityResult under HEALTH_DATA_DETELE_ID. The subscription is kept for onViewDestroy.
   */
  public void deleteItemByType(final String del_tid) {
    Map<String, String> map;
    String ctime = mod.getCtime();
    map = new HashMap<>();
    map.put("tid", del_tid);
    deleteSubscriber = ServiceGenerator.INSTANCE.getApiService().deleteRecord(del_tid).compose(RxHelper.INSTANCE.handleResult()).subscribeWith(new RxSubscriber<CommonResponse>() {
      @Override
      protected void _onNext(CommonResponse baseMod) {
        RxBus.INSTANCE.post(new RefreshEvent(RefreshEventKt.TYPE_REFRESH_PRECONCEPTION_HOME));
        viewMVP.showNoticeToast(R.string.delete_success);
        Intent intent = new Intent();
        intent.putExtra(HealthDataConstant.HEALTH_DATA_DETELE_ID, del_tid);
        viewMVP.setActivityResult(intent);
      }
    });
  }


  /**
   * Everything the presenter renders goes through these calls; the implementation is also cast to
   * Context, so it must be one.
   */
  public interface ViewInterface {

    void showProgress(int stringResId);

    void dismissProgress();

    void finishActivity();

    void showNoticeToast(String noticeText);

    void showNoticeToast(int noticeText);

    void setNoNetModeWithEmptyView();

    void setTitleBarShareVisible(int visibility);

    /**
     * 圆形面板Label类型
     *
     * @param temperatureType
     */
    void setCircleTemperatureType(boolean isCelsius, int temperatureType);

    /**
     * 圆形面板体温数值
     *
     * @param stringTemperature
     */
    void setCircleTemperatureNumber(String stringTemperature);

    /**
     * 圆形面板Label温馨提示
     *
     * @param labelType
     */
    void setCircleTemperatureSituationLabel(int temperatureType, int labelType);

    /**
     * 测量日期数据
     */
    void setTemperatureMeasureDateLabel(String getResultDate);

    /**
     * 测量日期
     *
     * @param formatTime 格式化时间字符
     * @param hm         小时分钟
     */
    void setTemperatureMeasureTimeLabel(String formatTime, String hm);

    /**
     * 设置健康提醒的视图可见性
     *
     * @param visibility
     */
    void setTipContainerVisible(int visibility);

    /**
     * 设置健康提醒的字符
     *
     * @param br_day
     */
    void setTipTextRes(int keep_input, String br_day);

    /**
     * @param hide
     */
    void setTextContainerViewVisible(int hide);

    /**
     * 设置医疗建议
     *
     * @param medicalList
     */
    void setTextContainerMedicalSuggest(List<String[]> medicalList);

    /**
     * 设置测温帮助
     *
     * @param proposal
     * @param skill
     */
    void setTextContainerMeasureHelp(String proposal, String skill);

    /**
     * 设置TabLayout容器
     *
     * @param temperatureType
     * @param temperatureLevel
     */
    void setTabContainerView(int temperatureType, int temperatureLevel, int br_day);

    /**
     * 显示圆形面板标签提示Dialog
     */
    void showCirclePanelLabelTipsDialog();

    /**
     * 显示健康提醒Dialog
     */
    void showTipNoticeDialog();

    /**
     * Source of the measure-notice title and content strings in setTextMedicalSuggest.
     */
    Resources getContextResource();

    /**
     * Used instead of the local suggestion list when the language is not Chinese.
     */
    void setSuggest(NewTemperatureDetailMod mod);

    /**
     * 跳转到设置定期页面
     * @param isTag 是否是标签的位置跳入
     * @param tid
     */
    void onSettingClick(boolean isTag,String tid,long ctime);

    /**
     * 处理分享体温
     */
    void onShareTemperatureClick(NewTemperatureDetailMod data);

    /**
     * Receives the Intent carrying the deleted tid after a delete.
     */
    void setActivityResult(android.content.Intent feverIntent);
  }
}
