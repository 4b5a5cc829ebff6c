// Stand-in for the Google Mobile Ads SDK, which no registry here serves: only the members this app
// calls. There is no ad server here, so a load request is accepted and never answered.
package com.google.android.gms.ads.initialization;

public class InitializationStatus {
}
