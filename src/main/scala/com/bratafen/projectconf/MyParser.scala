/*
 * Checks a project configuration text in two passes with Scala parser combinators. parseConf first
 * parses the whole text with config, whose paragraph action stores each section line in mapLines
 * under "Section.name", rebuilt as "name : rest" or, for Groups, "name ( rest". It then parses
 * every stored line again with the parser for its section. Those line parsers only report: their
 * actions append problems to strCheckLines, and parseConf adds a "not correct" entry for each
 * stored line that fails to parse. main reads a file, strips comment lines and prints the
 * resulting report.
 */
package com.bratafen.projectconf

import java.io.RandomAccessFile
import java.io.File
import scala.util.parsing.combinator.RegexParsers

object MyParser extends RegexParsers {
  /**
   * With whitespace skipping off, every blank must be matched explicitly by BL and each newline by
   * LF, which is what lets the grammar see line and section boundaries.
   */
  override def skipWhitespace = false
  val ID = """[a-zA-Z0-9_@\.,\-]+""".r
  /**
   * Either a double-quoted value with at least one character, quotes kept, or a run of characters
   * other than quote, caret or whitespace.
   */
  val IDext = """("[^"]+"|^[^"^\s]+)""".r
  /**
   * Set as side effects of project and release when those parsers match.
   */
  var nameProject = ""
  var strRelease = ""

  /**
   * Whole-text grammar: a Project line, an optional Release line, then section paragraphs
   * separated by newlines.
   */
  def config = project ~ opt(release) ~ repsep(paragraphs, regex(LF))
  
  /**
   * BL, PAR1 and PAR2 all allow zero repetitions, so they never fail and act as optional pieces.
   */
  val BL = """( |\t)*""".r
  val QOT = "\"".r
  val EQ = "=".r
  val LF = """\r?\n""".r
  val words = "[^\\n]+".r

  /**
   * Example: "Project demo\n" gives name "demo", stores it in nameProject and yields it.
   */
  def project = "Project" ~ BL ~ ID ~ BL ~ LF ^^ { case a ~ b ~ name ~ c ~ d => nameProject=name;  name}
  def release = "Release" ~ BL ~ ID ~ BL ~ LF ^^ { case a ~ b ~ name ~ c ~ d => strRelease=name; name}
  val PAR1 = """\(*""".r
  val PAR2 = """\)*""".r
  val COL = ":".r

  /**
   * Filled by paragraph during the first pass. A repeated name within one section overwrites the
   * earlier entry, since the key is only section plus name.
   */
  var mapLines: Map[String,String] = Map()
  def paragraphs = repsep(paragraph, regex(LF))
  /**
   * A section header on its own line, then its lines. For "Groups", the rebuilt value keeps a "("
   * so lineGroups can parse it again; every other section gets " : ".
   */
  def paragraph = paragraphID ~ BL ~ LF ~ repsep(line, LF) ^^ { 
    case parag ~ b ~ c ~ listLines => {
      if (parag == "Groups") 
        mapLines ++= listLines.map { tup => (parag+"."+tup._1,tup._1+" ( "+tup._2)}.toMap
      else 
        mapLines ++= listLines.map { tup => (parag+"."+tup._1,tup._1+" : "+tup._2)}.toMap
      mapLines
    } 
  }
  
  /**
   * Splits a section line into its name and the rest of the line. Because PAR1 can match nothing,
   * a line such as "a b" also passes and is later rebuilt as "a : b".
   */
  def line = BL ~ ID ~ BL ~ (COL | PAR1) ~ words^^ { case a ~ name ~ b ~ col ~ pars => (name,pars)  } 
  def paragraphID = ("""ServicesList|LogsRootsList|ConfigsRootsList|RestartCommandsList|ServersList|Groups|ToolSpecificProperties""").r 
  
  /**
   * Shared by parseConf and by the actions of every line parser below, which append to it while
   * they parse.
   */
  var strCheckLines = ""
  def parseConf(str: String) = {
    // The messages and mapLines are cleared here, so only this text's entries are checked.
    strCheckLines=""
    mapLines=Map()
    // The first pass must finish before any line check runs: lineGroups looks up ServersList
    // entries in mapLines, so group checks work whichever section comes first.
    val res = parseAll(config, str)
    if (res.successful) {
      val linesServices = mapLines.filter(x=> x._1.startsWith("ServicesList")).map(x=>x._2).toList
      val lineslogRoot =  mapLines.filter(x=> x._1.startsWith("LogsRootsList")).map(x=>x._2).toList
      val linesConfigsRootsList = mapLines.filter(x=> x._1.startsWith("ConfigsRootsList")).map(x=>x._2).toList
      val linesRestartCommandsList = mapLines.filter(x=> x._1.startsWith("RestartCommandsList")).map(x=>x._2).toList
      val linesServersList = mapLines.filter(x=> x._1.startsWith("ServersList")).map(x=>x._2).toList
      val linesGroups = mapLines.filter(x=> x._1.startsWith("Groups")).map(x=>x._2).toList
      val linesToolSpecificProperties = mapLines.filter(x=> x._1.startsWith("ToolSpecificProperties")).map(x=>x._2).toList
      linesServices.foreach { line => 
          // A line parser's action runs as soon as its sequence matches, before parseAll checks
          // for leftover text. A line with unmatched trailing text can therefore produce both a
          // specific message and a "not correct" entry.
          val res= parseAll(lineService, line)
          if (!res.successful) {
            strCheckLines+=" ServicesList : The line => "+line+" is not correct\n"
          }
      }
      lineslogRoot.foreach { line => 
          val res= parseAll(linelogRoots, line)
          if (!res.successful) {
            strCheckLines+=" LogsRootsList : The line => "+line+" is not correct\n"
          }
      }
      linesConfigsRootsList.foreach { line => 
          val res= parseAll(lineConfigsRootsList, line)
          if (!res.successful) {
            strCheckLines+=" ConfigsRootsList : The line => "+line+" is not correct\n"
          }
      }
      linesRestartCommandsList.foreach { line => 
          val res= parseAll(lineRestartCommandsList, line)
          if (!res.successful) {
            strCheckLines+=" RestartCommandsList : The line => "+line+" is not correct\n"
          }
      }
      linesServersList.foreach { line => 
          val res= parseAll(lineServersList, line)
          if (!res.successful) {
            strCheckLines+=" ServersList : The line => "+line+" is not correct\n"
          }
      }
      linesGroups.foreach { line => 
          val res= parseAll(lineGroups, line)
          if (!res.successful) {
            strCheckLines+=" Groups : The line => "+line+" is not correct\n"
          }
      }
      linesToolSpecificProperties.foreach { line => 
          val res= parseAll(lineToolSpecificProperties, line)
          if (!res.successful) {
            strCheckLines+=" ToolSpecificProperties : The line => "+line+" is not correct\n"
          }
      }     
      strCheckLines
    } else {
      "general failure to parse the whole config"
    }
  }
  
  /**
   * Drops lines whose trimmed text starts with "#", trims the rest and joins them with "\n". Blank
   * lines stay as empty lines, and no final newline is added.
   */
  def stripAndRemoveComments(content: String) : String = {
        (for (line <- content.lines if !line.trim.startsWith("#"))
        yield line.trim).mkString("\n");
  }
  
  
  /**
   * Example: "web : ssh username=u password=\"p w\" port=22" gives kind "ssh" and the map
   * username->u, password->"p w" (quotes kept), port->22. The match covers all nine kinds that
   * service can return, so it never falls through.
   */
  def lineService = ID ~ BL ~ COL ~ BL ~ service ~ BL ~ rep(ID~"="~IDext~BL) ^^ { 
    case name ~ b ~ c ~ d ~ kind ~ i ~ pars => {
      val tmpMap = pars.map{ x => x match {
        case a ~ b ~ c ~ d=>(a,c)
      }}.toMap
      kind match {
        case "ssh" => {
          if (tmpMap.isEmpty || !tmpMap.contains("username")) strCheckLines+=" ServicesList => "+name+" : ssh needs username\n"
          if (tmpMap.isEmpty || !tmpMap.contains("password")) strCheckLines+=" ServicesList => "+name+" : ssh needs password\n"
          if (tmpMap.isEmpty || !tmpMap.contains("port")) strCheckLines+=" ServicesList => "+name+" : ssh needs port\n"
        }
        case "jmx" => {
          if (tmpMap.isEmpty || !tmpMap.contains("port")) strCheckLines+=" ServicesList => "+name+" : jmx needs port\n"
        }
        case "http" => {
          if (tmpMap.isEmpty || !tmpMap.contains("port")) strCheckLines+=  " ServicesList => "+name+" : http needs port\n" 
        }
        case "mq" => {
          if (tmpMap.isEmpty || !tmpMap.contains("port")) strCheckLines+= " ServicesList => "+name+" : mq needs port\n" 
        }
        case "wm" => {
          if (tmpMap.isEmpty || !tmpMap.contains("port")) strCheckLines+= " ServicesList => "+name+" : wm needs port\n" 
        }
        case "wmbrk" => {
          if (tmpMap.isEmpty || !tmpMap.contains("port")) strCheckLines+= " ServicesList => "+name+" : wmbrk needs port\n" 
        }
        case "oracle" => {
          if (tmpMap.isEmpty || !tmpMap.contains("port")) strCheckLines+= " ServicesList => "+name+" : oracle needs port\n" 
          if (tmpMap.isEmpty || !tmpMap.contains("driver")) strCheckLines+= " ServicesList => "+name+" : oracle needs driver\n" 
        }
        case "mysql" => {
          if (tmpMap.isEmpty || !tmpMap.contains("port")) strCheckLines+= " ServicesList => "+name+" : mysql needs port\n" 
          if (tmpMap.isEmpty || !tmpMap.contains("driver")) strCheckLines+= " ServicesList => "+name+" : mysql needs driver\n" 
        }
        case "db" => {
          if (tmpMap.isEmpty || !tmpMap.contains("port")) strCheckLines+= " ServicesList => "+name+" : db needs port\n" 
        }
      }
    }
  }
  
  /**
   * Each value after the colon counts as one directory. A line with no value is reported rather
   * than rejected.
   */
  def linelogRoots = ID ~ BL ~ COL ~ BL ~ rep(IDext~BL) ~ """$""".r ^^ {
    case name ~ b ~ c ~ d ~ pars ~ i => {
      val lst = pars.map{ x => x match {
        case a ~ b =>a
      }}
      if (lst.isEmpty) {
        strCheckLines+=" LogsRootsList => "+name+" : has no directory\n"
      } else {
        lst.foreach { rep => 
          val ext=IDext.findFirstIn(rep)
          if (ext==None)
            strCheckLines+=" LogsRootsList => "+name+" : "+rep+" is not correctly set\n"            
        }
      }
    }
  }
  
  def lineConfigsRootsList = ID ~ BL ~ COL ~ BL ~ rep(IDext~BL) ^^ {
    case name ~ b ~ c ~ d ~ pars => {
     val lst = pars.map{ x => x match {
        case a ~ b =>a
      }}
      if (lst.isEmpty) {
         strCheckLines+=" ConfigsRootsList => "+name+" : has no directory\n"
      }
    }
  }
  
  /**
   * Map keys are the matched text, including the "=", so they are "start=" or "stop=". A repeated
   * command keeps its last value.
   */
  def lineRestartCommandsList = ID ~ BL ~ COL ~  rep(BL~"(start|stop)=".r~IDext)^^ {
    case name ~ b ~ c  ~ pars => {
      val tmpMap = pars.map{ x => x match {
        case a ~ b ~ c =>(b,c)
      }}.toMap
      if (tmpMap.isEmpty || !tmpMap.contains("start=")) strCheckLines+=" RestartCommandsList => "+name+" : misses start command\n"
      if (tmpMap.isEmpty || !tmpMap.contains("stop=")) strCheckLines+=" RestartCommandsList => "+name+" : misses stop command\n"
    }
  }
  
  /**
   * After the name and colon comes one more identifier, then key=value pairs. Keys are built as
   * name plus "=". Example: "srv1 : host1 services=web,db" gives "services=" -> "web,db", which
   * satisfies the only rule checked.
   */
  def lineServersList = ID ~ BL ~ COL ~ BL ~ ID ~ BL ~ rep(BL~ID~"="~IDext) ^^ {
    case name ~ b ~ c ~ d ~ e ~g ~ pars=> {
      val tmpMap = pars.map{ x => x match {
        case a ~ b ~ c ~ d =>(b+c,d)
      }}.toMap
      if (tmpMap.isEmpty || !tmpMap.contains("services=")) strCheckLines+=" ServersList => "+name+" : misses services list, it is necessary at least\n"

    }
  }

  /**
   * Example: stored value "g1 ( srvA srvB)" yields members srvA and srvB. Each must exist as a key
   * "ServersList.<member>" in mapLines.
   */
  def lineGroups = ID ~ BL ~ PAR1 ~ BL ~ rep(ID ~ BL)~PAR2 ^^ {
    case name ~ b ~ c ~ d  ~ pars~i => {
      val lst = pars.map{ x => x match {
        case a ~ b =>a
      }}
      if (lst.isEmpty) strCheckLines+=" Groups => "+name+" : has no server list\n"
      else {
        lst.foreach { serv => if (!mapLines.contains("ServersList."+serv)) strCheckLines+=" Groups => "+name+" :the server "+serv+" is unknown\n" }
      }
    }
  }
  
  /**
   * Keys include the "=", for example "begin=". A name other than the four below is reported as
   * unknown.
   */
  def lineToolSpecificProperties = ID ~ BL ~ COL ~ rep(BL~"[A-Za-z0-9]+=".r~IDext) ^^ {
    // For timerange, either end or duration satisfies the third rule. Only when both are absent is
    // it reported.
    case name ~ b ~ c ~ pars => {
      val tmpMap = pars.map{ x => x match {
        case a ~ b ~ c =>(b,c)
      }}.toMap
      name match {
        case "publish" => {
          if (tmpMap.isEmpty || !tmpMap.contains("fileRoot=")) strCheckLines+=" ToolSpecificProperties => "+name+" : misses fileRoot parameter\n"
          if (tmpMap.isEmpty || !tmpMap.contains("wwwRoot=")) strCheckLines+=" ToolSpecificProperties => "+name+" : misses wwwRoot parameter\n"
        }
        case "timerange" => {
          if (tmpMap.isEmpty || !tmpMap.contains("begin="))  strCheckLines+=" ToolSpecificProperties => "+name+" : misses begin parameter\n"
          if (tmpMap.isEmpty || !tmpMap.contains("period="))  strCheckLines+=" ToolSpecificProperties => "+name+" : misses period parameter\n"
          if (tmpMap.isEmpty || (!tmpMap.contains("end=") && !tmpMap.contains("duration=")))  strCheckLines+=" ToolSpecificProperties => "+name+" : misses end or duration parameter\n"          
        }
        case "jmxexpert" => {
          if (tmpMap.isEmpty || !tmpMap.contains("duration="))  strCheckLines+=" ToolSpecificProperties => "+name+" : misses duration parameter\n"
          if (tmpMap.isEmpty || !tmpMap.contains("monitorPacing="))  strCheckLines+=" ToolSpecificProperties => "+name+" : misses monitorPacing parameter\n"
        }
        case "log-get" => {
          if (tmpMap.isEmpty || !tmpMap.contains("includemasks="))  strCheckLines+=" ToolSpecificProperties => "+name+" : misses includemasks parameter\n"         
        }
        case _ => strCheckLines+=" ToolSpecificProperties => "+name+" : is unknown\n"
      }
    }
  }
  
  /**
   * "wmbrk" is listed before "wm"; otherwise the regex would stop at "wm" and leave "brk" for the
   * following parsers.
   */
  val service = ("jmx|http|ssh|mq|wmbrk|wm|oracle|mysql|db").r
  
  def main(args: Array[String]) {
    // The second path is opened without checking whether it exists, so if neither file is present
    // RandomAccessFile throws FileNotFoundException.
    val raf = if ( new File("D:\\eclipse\\workspace\\genprojectconf\\testdata\\project.conf").exists())
      new RandomAccessFile(new File("D:\\eclipse\\workspace\\genprojectconf\\testdata\\project.conf"), "r")
    else 
      new RandomAccessFile(new File("E:\\eclipse\\workspace\\genprojectconf\\testdata\\project.conf"), "r")
    // The whole file is read into one array sized by an Int cast of its length. The bytes are
    // decoded with the platform default charset.
    val bytes = new Array[Byte](raf.length.asInstanceOf[Int])
    try raf.readFully(bytes) finally raf.close()
    val str = stripAndRemoveComments(new String(bytes))
    print(parseConf(str))
  }
}
