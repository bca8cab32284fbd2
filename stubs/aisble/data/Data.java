// Stand-in for the BLE connection library's data of a finished characteristic write (the app's sent
// callback takes it and reads nothing from it).
package aisble.data;

public class Data {
}
