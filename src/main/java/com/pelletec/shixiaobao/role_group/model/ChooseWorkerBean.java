/*
 * Holds a worker's name, image and user code, and works out an index letter once, in the
 * constructor. Sorting and grouping by that letter rest on it.
 */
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
        String letter = StringUtil.toPinyin(name).toUpperCase();
        // Takes the first character of the upper-cased StringUtil.toPinyin(name) when it is A to
        // Z, and "#" otherwise. For example, a result of "li" gives "L", while "" or "3x" gives
        // "#".
        this.firstLetter = !letter.isEmpty() && letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter.substring(0, 1) : "#";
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
        // The same letter returns 0, so entries under one letter are not ordered by name; a stable
        // sort keeps their input order.
        if (firstLetter.equals(other.firstLetter)) {
            return 0;
        }
        if ("#".equals(firstLetter)) {
            return 1;
        }
        if ("#".equals(other.firstLetter)) {
            return -1;
        }
        return firstLetter.compareTo(other.firstLetter);
    }
}
