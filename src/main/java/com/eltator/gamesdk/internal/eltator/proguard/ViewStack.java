/*
 * A bounded stack over an ArrayList, with index 0 as the bottom and the last element as the top.
 * Push drops the bottom entry when the stack is full, pop and peek return null when it is empty,
 * and rewindTo cuts it down to a given index. StackEntry pairs a page value with the tag that
 * ViewStackUtils searches for.
 */
package com.eltator.gamesdk.internal.eltator.proguard;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录弹窗的页面栈：最多保存 capacity 个页面，满了以后丢弃最底下的一个。
 */
public class ViewStack {

    private final int capacity;
    private final List<StackEntry> entries = new ArrayList<>();

    public ViewStack(int capacity) {
        this.capacity = capacity;
    }

    public boolean isEmpty() {
        return entries.isEmpty();
    }

    public void push(StackEntry entry) {
        // Evicts the oldest entry first, so capacity 3 holding [A,B,C] becomes [B,C,D] after
        // pushing D.
        if (entries.size() >= capacity) {
            entries.remove(0);
        }
        entries.add(entry);
    }

    public StackEntry pop() {
        return entries.isEmpty() ? null : entries.remove(entries.size() - 1);
    }

    public StackEntry peek() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1);
    }

    /**
     * 栈顶下标，空栈为 -1
     */
    public int getTopIndex() {
        return entries.size() - 1;
    }

    /**
     * Package-private so that ViewStackUtils can read by index; there is no range check beyond the
     * list's own.
     */
    StackEntry get(int index) {
        return entries.get(index);
    }

    /**
     * 只保留 0..index 的页面，index 为 -1 时清空
     */
    public void rewindTo(int index) {
        // With four entries, index 1 leaves indices 0 and 1; an index at or above the top removes
        // nothing.
        while (entries.size() > index + 1) {
            entries.remove(entries.size() - 1);
        }
    }

    public static class StackEntry<T> {
        private final T value;
        private String tag;

        public StackEntry(String key, T value) {
            this.value = value;
            this.tag = key;
        }

        public T getValue() {
            return value;
        }

        public String getTag() {
            return tag;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }
    }
}
