package app.io;


public enum Direction {
    TOP_DOWN,
    BOTTOM_UP;
}
