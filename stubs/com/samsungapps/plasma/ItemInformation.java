// Stand-in for the Samsung Apps in-app purchase (Plasma) SDK: an item on sale (the stand-in lists none).
package com.samsungapps.plasma;

public class ItemInformation {
}
