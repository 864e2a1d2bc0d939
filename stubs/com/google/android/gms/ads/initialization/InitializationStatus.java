// Stand-in for the ad service's initialization status, which the app receives and never reads.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
