// Stand-in for the Kakao SDK's failed request (the SDK is not served here).
package com.kakao.network;

public class ErrorResult {
}
