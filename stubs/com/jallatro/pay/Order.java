// Stand-in for the outside billing SDK's order record (com.jallatro.pay); the SDK is not rebuilt.
// Holds only the fields PayManager.fillOrderInfo writes.
package com.jallatro.pay;

public class Order {
    public String title;
    public String name;
    public String displayName;
    public String confirmText;
    public String successText;
    public String failText;
    public String cancelText;
    public String payCode;
    public int price;
}
