package com.pelletec.shixiaobao.role_group.model;

import com.pelletec.shixiaobao.library.util.common.StringUtil;

import java.io.Serializable;

public class ChooseWorkerBean implements Serializable, Comparable<ChooseWorkerBean> {

    private String name;
    private String img;
    private String userCode;
    private String firstLetter;

    public ChooseWorkerBean(String name, String img, String userCode) {
        this.name = name;
        this.img = img;
        this.userCode = userCode;
        String pinyin = StringUtil.toPinyin(name == null ? "" : name);
        String letter = pinyin == null || pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
        this.firstLetter = letter.matches("[A-Z]") ? letter : "#";
    }

    public String getName() {
        return name;
    }

    public String getImg() {
        return img;
    }

    public String getUserCode() {
        return userCode;
    }

    public String getFirstLetter() {
        return firstLetter;
    }

    // A-Z first, "#" (names not starting with a letter) last
    @Override
    public int compareTo(ChooseWorkerBean other) {
        if (firstLetter.equals(other.firstLetter)) {
            return 0;
        }
        if ("#".equals(firstLetter) || "#".equals(other.firstLetter)) {
            return "#".equals(firstLetter) ? 1 : -1;
        }
        return firstLetter.compareTo(other.firstLetter);
    }
}
