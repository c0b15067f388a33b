/*
 * Wraps an integer event code and an optional payload in an object and posts it on the shared
 * RxBus; subscribers tell events apart by the code.
 */
package com.calladex.health.config.base;

import com.calladex.health.config.rx.RxBus;

public class EventConfig {

    public int event;
    public Object msg;

    private EventConfig(int event, Object msg){
        this.event = event;
        this.msg = msg;
    }

    private EventConfig(int event){
        this.event = event;
    }

    /**
     * Predefined codes: reCreate and changeUnit post them with no payload.
     */
    public final static int EVENT_RECREATE = -1;

    final public static int EVENT_CHANGE_UNIT = -2;  // 切换单位

    public static void reCreate(){
        sendEvent(new EventConfig(EVENT_RECREATE));
    }

    public static void changeUnit(){
        sendEvent(new EventConfig(EVENT_CHANGE_UNIT));
    }

    public static void sendEvent(int event){
        sendEvent(new EventConfig(event,null));
    }

    public static void sendEvent(int event,Object msg){
        sendEvent(new EventConfig(event,msg));
    }

    /**
     * Every public sender ends up here, and the whole object is posted, so subscribers filter by
     * this type and then read event.
     */
    private static void sendEvent(EventConfig event){
        RxBus.INSTANCE.post(event);
    }

}
