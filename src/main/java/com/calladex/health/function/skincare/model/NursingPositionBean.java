package com.calladex.health.function.skincare.model;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * Care positions of the face (Health2Skincare/position): the key positions always cared for, the
 * daily positions the user picks, and for each of the three care modes the passes over every
 * position (length).
 */
public class NursingPositionBean implements Serializable {

    private List<PositionInfo> key;
    private List<PositionInfo> daily;
    private List<List<VedioInfo>> length;

    public List<PositionInfo> getKey() {
        return key;
    }

    public void setKey(List<PositionInfo> key) {
        this.key = key;
    }

    public List<PositionInfo> getDaily() {
        return daily;
    }

    public void setDaily(List<PositionInfo> daily) {
        this.daily = daily;
    }

    public List<List<VedioInfo>> getLength() {
        return length;
    }

    public void setLength(List<List<VedioInfo>> length) {
        this.length = length;
    }

    /**
     * One care position. status 1 is selected; click_status is the skin-test state of the
     * position (3 not looked at yet, 2 current, 1 done). Positions sort in face order.
     */
    public static class PositionInfo implements Serializable, Comparable<PositionInfo> {
        private static final List<String> ORDER = Arrays.asList("forehead", "eye", "cheek", "mandible", "neck");

        private String type;
        private String name;
        private int value;
        private int isKey;
        private String select;
        private int status;
        public int click_status = 3;

        public PositionInfo() {
        }

        public PositionInfo(int type, String name) {
            this.type = String.valueOf(type);
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getValue() {
            return value;
        }

        public int getIsKey() {
            return isKey;
        }

        public void setIsKey(int isKey) {
            this.isKey = isKey;
        }

        public String getSelect() {
            return select;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        @Override
        public int compareTo(PositionInfo o) {
            return Integer.compare(rank(), o.rank());
        }

        private int rank() {
            int index = type == null ? -1 : ORDER.indexOf(type.toLowerCase());
            // A numeric type (int constructor) is the code 0 forehead .. 4 neck, the index in ORDER.
            if (index == -1 && type != null && type.matches("[0-9]")) {
                index = Integer.parseInt(type);
            }
            return index == -1 || index >= ORDER.size() ? ORDER.size() : index;
        }
    }

    /** The passes of one care mode over one position, and their length in seconds (value). */
    public static class VedioInfo implements Serializable {
        private String type;
        private String name;
        private int frequency;
        private int value;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public int getFrequency() {
            return frequency;
        }

        public void setFrequency(int frequency) {
            this.frequency = frequency;
        }

        public int getValue() {
            return value;
        }
    }
}
