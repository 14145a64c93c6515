// Stand-in for the Kakao SDK's answer to a sent Kakao Link (the SDK is not served here).
package com.kakao.kakaolink.v2;

public class KakaoLinkResponse {
}
