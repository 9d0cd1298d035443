package cn.gardario.proguard;

// only held by RecognizerTalk (server mode); nothing is called on it
public class ServerRelay {
}
