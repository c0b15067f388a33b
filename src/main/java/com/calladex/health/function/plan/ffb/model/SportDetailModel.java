/*
 * Holds one workout's details as a Serializable bean, so PlaySportVideoPresenter can read it back
 * from an Intent extra named model. The outer object carries summary text such as title, duration,
 * intensity and repeat, plus a list of MovementDetailEntity entries, each with its own title,
 * image, repeat, tips and video fields. Every scalar is kept as a String, so numeric values need
 * parsing by callers.
 */
package com.calladex.health.function.plan.ffb.model;

import java.io.Serializable;
import java.util.List;

/**
 * Serializing this object also writes movement_detail, so every element type reachable from it
 * must be Serializable as well.
 */
public class SportDetailModel implements Serializable {

    private String duration;
    private String title;
    private String join_num;
    private String movement;
    private String intensity;
    private String bg;
    private String repeat;
    /**
     * Field names keep their underscore form, so any mapping done by field name, such as Gson
     * reflection, must use keys like join_num and video_zip_v2.
     */
    private String video_zip_v2;

    public String getVideo_zip_v2() {
        return video_zip_v2;
    }

    public void setVideo_zip_v2(String video_zip_v2) {
        this.video_zip_v2 = video_zip_v2;
    }

    public void setDuration(String duration){
        this.duration = duration;
    }
    public void setTitle(String title){
        this.title = title;
    }
    public void setMovement_detail(List<MovementDetailEntity> movement_detail){
        this.movement_detail = movement_detail;
    }
    public void setJoin_num(String join_num){
        this.join_num = join_num;
    }
    public void setMovement(String movement){
        this.movement = movement;
    }
    public void setIntensity(String intensity){
        this.intensity = intensity;
    }
    public void setBg(String bg){
        this.bg = bg;
    }
    public void setRepeat(String repeat){
        this.repeat = repeat;
    }
    public String getDuration(){
        return this.duration;
    }
    public String getTitle(){
        return this.title;
    }
    public List<MovementDetailEntity> getMovement_detail(){
        return this.movement_detail;
    }
    public String getJoin_num(){
        return this.join_num;
    }
    public String getMovement(){
        return this.movement;
    }
    public String getIntensity(){
        return this.intensity;
    }
    public String getBg(){
        return this.bg;
    }
    public String getRepeat(){
        return this.repeat;
    }

    /**
     * Declared after the accessors but an ordinary instance field; it is null until set, so
     * getMovement_detail can return null for a model built without a list.
     */
    private List<MovementDetailEntity> movement_detail;


    /**
     * Static nested, so instances need no enclosing SportDetailModel, and Serializable because the
     * outer model's list holds them; a non-serializable element would make writing the outer model
     * fail with NotSerializableException.
     */
    public static class MovementDetailEntity implements Serializable {


        private String type;
        private String title;
        private String position;
        private String image;
        private String repeat;
        /**
         * A list of strings; like every field here it stays null unless set.
         */
        private List<String> tips;

        public String getVideo_gif() {
            return video_gif;
        }

        public void setVideo_gif(String video_gif) {
            this.video_gif = video_gif;
        }

        private String video_gif;
        private String video_name;
        private String video_length;

        public void setPosition(String position){
            this.position = position;
        }
        public void setTitle(String title){
            this.title = title;
        }
        public void setVideo_name(String video_name){
            this.video_name = video_name;
        }
        public void setVideo_length(String video_length){
            this.video_length = video_length;
        }
        public void setImage(String image){
            this.image = image;
        }
        public void setRepeat(String repeat){
            this.repeat = repeat;
        }
        public void setTips(List<String> tips){
            this.tips = tips;
        }
        public void setType(String type){
            this.type = type;
        }
        public String getPosition(){
            return this.position;
        }
        public String getTitle(){
            return this.title;
        }
        public String getVideo_name(){
            return this.video_name;
        }
        public String getVideo_length(){
            return this.video_length;
        }
        public String getImage(){
            return this.image;
        }
        public String getRepeat(){
            return this.repeat;
        }
        public List<String> getTips(){
            return this.tips;
        }
        public String getType(){
            return this.type;
        }
    }
}
