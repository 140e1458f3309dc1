package com.solnevik.senior.bean

/**
 * The file names inside an unzipped AE video template (its index.json).
 */
class LocalAeJson {
    var aeJson: String = ""
    var bgMusic: String = ""
    var bgVideo: String = ""
    var colorVideo: String = ""
    var maskVideo: String = ""
}
