/* Stand-in for the mobile ads SDK, which no registry here serves: it shows no ad and sends nothing. */
package com.amazon.device.ads;

public class AdLayout {
}
