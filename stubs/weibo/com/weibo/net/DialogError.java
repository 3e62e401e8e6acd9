// Stand-in for the Sina Weibo SDK used by the app and its tests; not the real service.
package com.weibo.net;

public class DialogError extends Throwable {
}
