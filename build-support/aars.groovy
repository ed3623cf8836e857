// Run by gmavenplus in the initialize phase (bindings: project, session, log).
// For every resolved AAR (any scope):
//  * classes.jar and libs/*.jar are extracted into target/aar/<group>.<artifact>/classes and the
//    artifact's file is pointed there (with a jar artifact handler), so that Kotlin, javac and
//    Surefire see the AAR's classes on the compile/test class path;
//  * res/ and AndroidManifest.xml are extracted and res/ is made readable by aapt 1 linked against the
//    API 29 framework-res.apk (see filter below);
//  * the project property aapt.libRes (-S dir ...) is set for the aapt execution, and
//    target/aar/r-packages.txt lists "package<TAB>R.txt" for r-classes.groovy.
import java.util.zip.ZipFile
import org.apache.maven.artifact.handler.DefaultArtifactHandler

File base = new File(project.build.directory, 'aar')
base.deleteDir()
base.mkdirs()
new File(project.build.directory, 'aapt').mkdirs()
new File(project.build.directory, 'aapt/src').mkdirs()

def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.extension = 'jar'
jarHandler.language = 'java'
jarHandler.addedToClasspath = true

def unzip = { File zip, File dest, Closure<Boolean> want ->
    new ZipFile(zip).withCloseable { zf ->
        zf.entries().each { e ->
            if (e.directory || !want(e.name)) return
            File out = new File(dest, e.name)
            out.parentFile.mkdirs()
            zf.getInputStream(e).withCloseable { ins -> out.withOutputStream { it << ins } }
        }
    }
}

def aars = project.artifacts.findAll { it.type == 'aar' }
def resDirs = []
def rPackages = [:]   // package -> R.txt of the AAR (the symbols its code may reference)
aars.each { a ->
    File dir = new File(base, "${a.groupId}.${a.artifactId}")
    File aarFile = a.file
    unzip(aarFile, dir) { n -> n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' || n.startsWith('res/') || (n.startsWith('libs/') && n.endsWith('.jar')) }
    File classes = new File(dir, 'classes')
    classes.mkdirs()
    def jars = [new File(dir, 'classes.jar')] + (new File(dir, 'libs').listFiles()?.toList() ?: [])
    jars.findAll { it.isFile() }.each { j -> unzip(j, classes) { n -> n != 'META-INF/MANIFEST.MF' } }
    a.file = classes
    a.artifactHandler = jarHandler

    def m = new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/
    File rTxt = new File(dir, 'R.txt')
    if (m.find() && rTxt.isFile() && rTxt.length() > 0) rPackages[m.group(1)] = rTxt
    File res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) resDirs << res
}

// ---- make AAR resources digestible for aapt 1 + API 29 framework-res.apk ----
// a) drop resource directories qualified -v30 and above (they name framework resources API 29 lacks,
//    e.g. @android:color/system_neutral1_600, android:lStar); Robolectric at sdk 35 then uses the lower ones.
resDirs.each { File res ->
    res.eachDir { d ->
        def v = (d.name =~ /-v(\d+)(-|$)/)
        if (v.find() && (v.group(1) as int) >= 30) d.deleteDir()
    }
}
// b) aapt2-only <macro> elements (376 in material 1.11.0, 375 in 1.12.0, none in 1.6.0): expand
//    @macro/name references inline (all values are ?attr/...), drop the definitions
def macros = [:]
resDirs.each { File res ->
    res.eachDirMatch(~/values.*/) { d -> d.eachFileMatch(~/.*\.xml/) { f ->
        (f.text =~ /<macro name="([^"]+)">([^<]*)<\/macro>/).each { all, n, v -> macros[n] = v }
    } }
}
def macroRef = ~/@macro\/([A-Za-z0-9_]+)/
int changed = 0
resDirs.each { File res ->
    res.eachFileRecurse(groovy.io.FileType.FILES) { f ->
        if (!f.name.endsWith('.xml')) return
        String t = f.getText('UTF-8')
        String o = t
        if (t.contains('@macro/')) t = t.replaceAll(macroRef) { all, n -> macros.containsKey(n) ? macros[n] : all }
        t = t.replaceAll(/(?m)^\s*<macro name="[^"]*">[^<]*<\/macro>\s*\n/, '')
        // c) <id name="x"/> is aapt2 shorthand; aapt 1 wants <item type="id" name="x"/>
        t = t.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
        // d) aapt 1 rejects fractions in <dimen>; <item type="dimen"> accepts them
        t = t.replaceAll(/<dimen name="([^"]+)">([-0-9.]+%p?)<\/dimen>/, '<item name="$1" type="dimen">$2</item>')
        // e) framework attrs that API 29 lacks, named in declare-styleables (androidx.core >= 1.7:
        //    ColorStateListItem has android:lStar). The library code still reads
        //    R.styleable.ColorStateListItem_android_lStar, so keep a field of that very name: a local
        //    attr called android_lStar gives it (it never has a value, so the code falls back to app:lStar).
        t = t.replaceAll(/<attr name="android:(lStar)"\s*\/>/, '<attr name="android_$1" format="float"/>')
        // f) re-declaring a framework attr's format inside a styleable (constraintlayout)
        t = t.replaceAll(/<attr format="[^"]*" name="(android:[^"]+)"/, '<attr name="$1"')
        // g) aapt 1 wants ids created before use: let @id/ references create them
        if (f.parentFile.name.startsWith('layout')) t = t.replace('="@id/', '="@+id/')
        if (t != o) { f.setText(t, 'UTF-8'); changed++ }
    }
}
// the stand-in for the maker's ads library (stubs/): its layouts join the table, and its R class is
// written from stubs/R.txt as an AAR's is
resDirs << new File(project.basedir, 'stubs/res')
rPackages['com.pc.myadsmanagerlibrary'] = new File(project.basedir, 'stubs/R.txt')
project.properties.setProperty('aapt.libRes', resDirs.collect { "-S ${it}" }.join(' '))
new File(base, 'r-packages.txt').text = rPackages.collect { p, f -> "${p}\t${f}\n" }.join('')
log.info("aars.groovy: ${aars.size()} AARs on the class path, ${resDirs.size()} res dirs for aapt, " +
         "${macros.size()} macros, ${changed} res files rewritten, ${rPackages.size()} R packages")
