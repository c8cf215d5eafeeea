package com.sytatia.tsd.xl.data.js;

import java.util.List;

import lombok.Data;

/**
 * <pre>
 * target: [{uri: '', web: true, arg: ''}],
 * popCallback: ''//打开的页面返回时回调
 * </pre>
 */
@Data
public class TTPush {
    List<TTPushTarget> target;
    String popCallback;
}
